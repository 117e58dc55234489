/*
 * Handles open-book URLs by parsing a book id and a reading position from the query string, then
 * opening the reader on an executor thread. The book is taken from the local repository when one
 * exists; otherwise it is requested from the server, and an OpenBookCallback is given this
 * extension and the same position values. The reader is opened by dispatching a route request for
 * the reader URL, with the book and the read-only flag in its extras.
 */
package com.teltatra.novel.homepage

import aa.DispatchUtils
import aa.RouteRequest
import android.os.Bundle
import com.teltatra.novel.IUrlDisPatcherExtension
import com.tencent.common.manifest.annotation.CreateMethod
import com.tencent.common.manifest.annotation.ExtensionImpl
import cq.UrlUtils
import hg.NovelRepository
import network.ServerClient
import config.AppConfigResponse
import w8.ThreadPools
import page.NovelPages
import yk.AccountEvent

@ExtensionImpl(
    createMethod = CreateMethod.NEW,
    extension = IUrlDisPatcherExtension::class,
    filters = ["novelup://novel/open*"],
)
class OpenBookUrlExt : IUrlDisPatcherExtension {
    override fun handleUrl(
        url: String,
        bundle: Bundle?
    ): Boolean {
        // A missing or non-numeric id yields null, and then nothing is scheduled.
        val id = UrlUtils.getQueryParam(
            url = url,
            name = "id"
        )?.toLongOrNull()
        // A missing or malformed index or chapter_offset falls back to 0; read_only is true only
        // for the text "true" in any letter case, and false otherwise.
        val index = UrlUtils.getQueryParam(
            url = url,
            name = "index"
        )?.toIntOrNull() ?: 0
        val chapterOffset = UrlUtils.getQueryParam(
            url = url,
            name = "chapter_offset"
        )?.toIntOrNull() ?: 0
        val readOnly = UrlUtils.getQueryParam(
            url = url,
            name = "read_only"
        )?.toBoolean() ?: false
        id?.let {
            ThreadPools.getExecutor().execute {
                loadBookAndOpen(
                    id = id,
                    ext = this,
                    index = index,
                    chapterOffset = chapterOffset,
                    readOnly = readOnly
                )
            }
        }
        // Reports true even when the id was absent and no work was scheduled.
        return true
    }

    fun openReader(
        book: AccountEvent,
        index: Int,
        chapterOffset: Int,
        readOnly: Boolean,
    ) {
        // The index and chapter offset are written onto the book only in read-only mode; otherwise
        // the book keeps its own position and the URL values are dropped.
        if (readOnly) {
            book.chapterIndex = index
            book.chapterOffset = chapterOffset
        }
        val request = RouteRequest(
            NovelPages.getReaderUrl()
        )
        val bundle = Bundle()
        // The book object itself is stored under "book"; the reader's position travels inside it
        // rather than as separate extras.
        bundle.putSerializable(
            "book", book
        )
        bundle.putBoolean(
            "read_only", readOnly
        )
        val readRequest = request.setExtras(
            bundle
        )
        DispatchUtils.dispatch(
            readRequest
        )
    }

    companion object {
        /**
         * Runs on the executor thread, so the repository lookup and any server request setup
         * happen off the thread that called handleUrl.
         */
        private fun loadBookAndOpen(
            id: Long,
            ext: OpenBookUrlExt,
            index: Int,
            chapterOffset: Int,
            readOnly: Boolean,
        ) {
            val local = NovelRepository.instance.getBook(
                bookId = id.toString()
            )
            if (local != null) {
                ext.openReader(
                    book = local,
                    index = index,
                    chapterOffset = chapterOffset,
                    readOnly = readOnly
                )
            } else {
                // No local copy exists, so the book is requested by id; the callback is built with
                // this extension and the requested position values.
                val request =
                    AppConfigResponse().bookRequest(
                        bookId = id
                    )
                request.setCallback(
                    callback = OpenBookCallback(
                        ext = ext,
                        index = index,
                        chapterOffset = chapterOffset,
                        readOnly = readOnly,
                    )
                )
                ServerClient.instance().execute(
                    request = request
                )
            }
        }
    }
}
