package hg

import yk.AccountEvent
import java.util.concurrent.ConcurrentHashMap

/** The book each mark was last added in, by book id. */
object BookContextCache {
    /**
     * Keyed by bookId; a later put for the same book replaces the earlier one.
     */
    private val books = ConcurrentHashMap<String, AccountEvent>()

    @JvmStatic
    fun findContext(bookId: String): AccountEvent? = books[bookId]

    @JvmStatic
    fun put(book: AccountEvent) {
        books[book.bookId] = book
    }
}
