/*
 * Shows one book's title, chapter count and read button. The book is looked up off the main
 * thread, from the repository or else from the server, and shown on the main thread. The page
 * starts with a loading title; show either fills in the views or sets the empty text, and a read
 * click routes to the book's open URL.
 */
package com.teltatra.novel.details

import aa.RouteBuilder
import aa.RouteRequest
import android.content.Context
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import com.teltatra.framework.page.Page
import com.teltatra.kibo.widget.KBLinearLayout
import com.teltatra.kibo.widget.KBTextView
import com.teltatra.novel.R
import com.teltatra.novel.action.NovelDetailActionStateObserver
import config.AppConfigResponse
import cq.UrlUtils
import da.PageHolder
import hg.NovelRepository
import lp.RequestCallback
import lp.ServerRequest
import network.ServerClient
import tp.ServerResponse
import uh.DensityUtils
import w8.ThreadPools
import yk.AccountEvent

/**
 * The book detail page: the book of the URL's "id" from the repository, or from the server when it
 * is not stored; its title, its number of chapters and a read button. A book the server does not
 * know shows the empty state.
 */
class NovelDetailPage(context: Context, holder: PageHolder, request: RouteRequest) : Page(holder, request.pageUrl), RequestCallback {
    private val title = KBTextView(context).apply { textSize = 22f }
    private val chapters = KBTextView(context)
    private val read = Button(context).apply {
        setText(R.string.detail_read)
        visibility = View.GONE
    }
    private val root = KBLinearLayout(context).apply {
        orientation = LinearLayout.VERTICAL
        addView(title)
        addView(chapters)
        addView(read)
    }

    init {
        lifecycle.addObserver(NovelDetailActionStateObserver())
        title.setText(R.string.message_loading)
        // A missing or non-numeric id gives null: "?id=42" gives 42, while "?id=abc" gives null
        // and so the empty state, with no request.
        val id = UrlUtils.getQueryParam(url = request.pageUrl, name = "id")?.toLongOrNull()
        ThreadPools.getExecutor().execute {
            val stored = id?.let { NovelRepository.instance.getBook(bookId = it.toString()) }
            // A stored book, or a missing id, is shown at once; only an id the repository lacks
            // goes to the server, with this page as the callback.
            if (stored != null || id == null) {
                ThreadPools.mainExecutor().execute { show(stored) }
            } else {
                ServerClient.instance().execute(AppConfigResponse().bookRequest(bookId = id).apply { setCallback(this@NovelDetailPage) })
            }
        }
    }

    override fun getView(): View = root

    override fun onResponse(request: ServerRequest, response: ServerResponse) {
        // Posted to the main executor like every call to show, so the views are changed only
        // there.
        ThreadPools.mainExecutor().execute { show(response as AccountEvent) }
    }

    override fun onRequestFailed(request: ServerRequest, code: Int, cause: Throwable) {
        // A failed request shows the empty state, the same as an unknown book.
        ThreadPools.mainExecutor().execute { show(null) }
    }

    private fun show(book: AccountEvent?) {
        if (book == null) {
            title.setText(R.string.detail_empty)
            return
        }
        title.text = book.title
        chapters.text = DensityUtils.getString(R.string.detail_chapters, book.chapterCount)
        read.visibility = View.VISIBLE
        read.setOnClickListener { RouteBuilder.instance.route("novelup://novel/open?id=${book.bookId}").dispatch() }
    }
}
