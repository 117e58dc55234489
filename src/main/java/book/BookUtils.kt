package book

import hg.NovelRepository
import yk.AccountEvent

/**
 * A book counts as saved when any record is stored under its id.
 */
object BookUtils {
    /** Whether the book is stored in the library. */
    @JvmStatic
    fun isSaved(book: AccountEvent): Boolean = NovelRepository.instance.getBook(book.bookId) != null
}
