package com.teltatra.novel.homepage

import lp.RequestCallback
import lp.ServerRequest
import tp.ServerResponse
import w8.ThreadPools
import yk.AccountEvent

/** The book fetched for an open-book URL: the reader opens it at the URL's position. */
class OpenBookCallback(
    private val ext: OpenBookUrlExt,
    private val index: Int,
    private val chapterOffset: Int,
    private val readOnly: Boolean,
) : RequestCallback {
    override fun onResponse(request: ServerRequest, response: ServerResponse) {
        val book = response as AccountEvent
        // The reader is opened on the main thread, whichever thread delivers the reply.
        ThreadPools.mainExecutor().execute { ext.openReader(book, index, chapterOffset, readOnly) }
    }

    /**
     * A failed fetch opens no reader and reports nothing.
     */
    override fun onRequestFailed(request: ServerRequest, code: Int, cause: Throwable) {}
}
