package progress

import hg.NovelRepository
import hg.ReadProgress
import listener.NovelListener
import model.Chapter
import yk.AccountEvent
import java.util.concurrent.CopyOnWriteArrayList

/** Saves where a book is read and tells the listeners; also of a chapter whose state changed. */
class ReadProgressManager private constructor() {
    /**
     * Copy-on-write lets listeners add or remove themselves while being notified.
     */
    private val listeners = CopyOnWriteArrayList<NovelListener>()

    fun addListener(listener: NovelListener) {
        // A listener added twice is still notified once.
        listeners.addIfAbsent(listener)
    }

    fun removeListener(listener: NovelListener) {
        listeners.remove(listener)
    }

    /** The book's position is stored with the book and as its reading progress. */
    fun save(book: AccountEvent) {
        // The same time goes to the book and to the progress row.
        book.lastReadTime = System.currentTimeMillis()
        val repository = NovelRepository.instance
        // Only a book already in the library is updated; other books get a progress row only.
        if (repository.getBook(book.bookId) != null) repository.addBook(book)
        repository.getProgressDao().insertProgress(listOf(ReadProgress(book.bookId, book.chapterIndex, book.chapterOffset, book.lastReadTime)))
        // Listeners hear of the save only after both writes.
        listeners.forEach { it.onPageRead(NovelData(book)) }
    }

    fun notifyChapterChanged(chapter: Chapter) {
        listeners.forEach { it.onChapterChanged(chapter) }
    }

    companion object {
        private val instance = ReadProgressManager()

        @JvmStatic
        fun getInstance(): ReadProgressManager = instance
    }
}
