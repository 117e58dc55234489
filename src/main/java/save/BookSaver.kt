package save

import hg.NovelRepository
import w8.ThreadPools
import yk.AccountEvent

/** Stores a book in the library off the main thread, then runs the callback on the main thread. */
class BookSaver {
    fun save(book: AccountEvent, callback: () -> Unit) {
        ThreadPools.io().execute {
            NovelRepository.instance.addBook(book)
            // The callback runs only after addBook returns; if addBook throws, it never runs.
            ThreadPools.mainExecutor().execute(callback)
        }
    }
}
