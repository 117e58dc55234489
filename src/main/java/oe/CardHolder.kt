package oe

import android.content.Context
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import com.teltatra.kibo.widget.KBLinearLayout
import com.teltatra.kibo.widget.KBTextView
import com.teltatra.novel.R
import model.Chapter
import network.NetworkUtils
import storage.ChapterStorage
import yk.AccountEvent

/**
 * The offline card of a book: its state and one action, tagged 1 (retry its downloads) with a
 * network and 2 (open the system settings) without one.
 */
class CardHolder(context: Context, private val book: AccountEvent) {
    private val message = KBTextView(context)
    private val action = Button(context)
    val view: View = KBLinearLayout(context).apply {
        orientation = LinearLayout.VERTICAL
        addView(message)
        addView(action)
    }

    init {
        refresh()
    }

    fun actionView(): View = action

    /** The callback hears when the card leaves and returns to the window. */
    fun setCallback(callback: View.OnAttachStateChangeListener) {
        view.addOnAttachStateChangeListener(callback)
    }

    fun refresh() {
        val online = NetworkUtils.isNetworkAvailable(true)
        message.setText(if (online) R.string.offline_card_online else R.string.offline_card_offline)
        action.setText(if (online) R.string.offline_card_retry else R.string.offline_card_settings)
        action.tag = if (online) 1 else 2
    }

    fun getBook(): AccountEvent = book

    /** The book's downloaded chapters. */
    fun getChapters(): List<Chapter> = ChapterStorage.getChapters(book.bookId)
}
