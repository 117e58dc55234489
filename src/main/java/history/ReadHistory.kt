package history

import hg.NovelRepository
import yk.AccountEvent

/** The books read: a book opened or closed is stored, with its time and position, in the library. */
object ReadHistory {
    @JvmStatic
    fun onBookOpened(book: AccountEvent) = store(book)

    @JvmStatic
    fun onBookClosed(book: AccountEvent) = store(book)

    /**
     * Opening and closing both make the book the most recently read in the library.
     */
    private fun store(book: AccountEvent) {
        book.lastReadTime = System.currentTimeMillis()
        NovelRepository.instance.addBook(book)
    }
}
