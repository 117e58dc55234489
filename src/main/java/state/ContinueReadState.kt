package state

import android.content.Context
import t8.AppContext

/** The continue-reading reminders of one book: how often they were shown, and whether the user turned them off. */
object ContinueReadState {
    private fun prefs() = AppContext.getContext().getSharedPreferences("continue_read", Context.MODE_PRIVATE)

    @JvmStatic
    fun getBookId(): String? = prefs().getString("book_id", null)

    @JvmStatic
    fun getShowCount(): Int = prefs().getInt("show_count", 0)

    @JvmStatic
    fun isDisabled(): Boolean = prefs().getBoolean("disabled", false)

    /** A reminder of the book was shown. */
    @JvmStatic
    fun onShown(bookId: String) {
        // A new book id replaces the old one but counting goes on; only reset() zeroes the count.
        prefs().edit().putString("book_id", bookId).putInt("show_count", getShowCount() + 1).apply()
    }

    @JvmStatic
    fun reset() {
        // The disabled flag survives a reset.
        prefs().edit().remove("book_id").remove("show_count").apply()
    }
}
