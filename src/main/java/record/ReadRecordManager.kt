package record

import android.content.Context
import hg.NovelRepository
import t8.AppContext
import yk.AccountEvent

/** The book open in the reader, kept until the user closes the reader, so the next launch can recover it. */
object ReadRecordManager {
    /**
     * Only the book's id is stored; the book is read back from the library.
     */
    private const val KEY_OPEN_BOOK = "open_book"

    private fun prefs() = AppContext.getContext().getSharedPreferences("read_record", Context.MODE_PRIVATE)

    @JvmStatic
    fun setOpenBook(book: AccountEvent?) {
        // A null book removes the key, so the next launch recovers nothing.
        prefs().edit().putString(KEY_OPEN_BOOK, book?.bookId).apply()
    }

    /** The book that was open when the app last closed, as the library stores it. */
    @JvmStatic
    fun getRecoverBook(): AccountEvent? = prefs().getString(KEY_OPEN_BOOK, null)?.let { NovelRepository.instance.getBook(it) }
}
