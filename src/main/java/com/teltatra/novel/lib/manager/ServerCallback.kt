package com.teltatra.novel.lib.manager

import lp.RequestCallback
import lp.ServerRequest
import tp.ServerResponse

/** Hands the reply to the callback, or null when the request failed. */
class ServerCallback(private val callback: (response: ServerResponse?) -> Unit) : RequestCallback {
    override fun onResponse(request: ServerRequest, response: ServerResponse) = callback(response)

    /**
     * Null alone marks a failure, because the code and the cause are dropped.
     */
    override fun onRequestFailed(request: ServerRequest, code: Int, cause: Throwable) = callback(null)
}
