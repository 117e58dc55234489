/*
 * A single shared object that fetches data with request tag "28" and hooks reader events. Most
 * overrides only forward to the interface defaults, while onChapterShown turns a book with status
 * 1 to status 0, saves it to the repository and tracks an analytics event.
 */
package com.teltatra.novel.lib.manager

import com.teltatra.novel.content.INovelContentExtension
import com.tencent.common.manifest.annotation.CreateMethod
import com.tencent.common.manifest.annotation.ExtensionImpl
import hg.NovelRepository
import tp.ServerResponse
import request.ApiRequestBuilder
import network.ServerClient
import analytics.AnalyticsEvent
import yk.AccountEvent

@ExtensionImpl(
    createMethod = CreateMethod.GET,
    extension = INovelContentExtension::class
)
object LibraryOperationManager : INovelContentExtension {
    private val analyticsEvent = AnalyticsEvent()

    @JvmStatic
    fun getInstance(): LibraryOperationManager = this

    /**
     * The lambda is wrapped in a ServerCallback and the request runs on the shared ServerClient;
     * the response handed to the lambda may be null.
     */
    fun fetch(callback: (response: ServerResponse?) -> Unit) {
        val request = ApiRequestBuilder().build(tag = "28")
        request.setCallback(callback = ServerCallback(callback = callback))
        ServerClient.instance().execute(request = request)
    }

    /**
     * Forwards positionally under different names: isLayoutChanged goes to hasBook, newBookIndex
     * to width, newChapterId to height and bookUpdate to isLandscape.
     */
    override fun onLayoutChanged(
        isLayoutChanged: Boolean,
        newBookIndex: Int,
        newChapterId: Int,
        bookUpdate: Boolean,
    ) {
        super.onLayoutChanged(
            hasBook = isLayoutChanged,
            width = newBookIndex,
            height = newChapterId,
            isLandscape = bookUpdate
        )
    }

    override fun onPageStart() {
        super.onPageStart()
    }

    override fun onChapterEnd(book: AccountEvent) {
        super.onChapterEnd(
            book = book
        )
    }

    override fun onChapterShown(book: AccountEvent) {
        super.onChapterShown(
            book = book
        )
        // Status is reset to 0 before saving, so a book is added and tracked only on the first
        // show with status 1; later shows skip this block.
        if (book.status == 1) {
            book.status = 0
            NovelRepository.instance.addBook(book = book)
            analyticsEvent.track(
                eventName = "nvl_0262",
                data = mapOf(
                    "book_id" to book.bookId,
                )
            )
        }
    }
}
