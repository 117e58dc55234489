package hg

import android.content.Context
import androidx.room.Room
import com.teltatra.novel.data.dao.NovelDataBase
import model.Chapter
import t8.AppContext
import yk.AccountEvent
import java.util.concurrent.ConcurrentHashMap

/**
 * The app's one store of books, chapters, downloads and reading progress, over NovelDataBase; the
 * books are also kept in memory.
 */
class NovelRepository private constructor() {
    /**
     * Books by bookId; emptied whenever the database is rebuilt or cleared.
     */
    private val books = ConcurrentHashMap<String, AccountEvent>()
    private var database: NovelDataBase? = null
    private var context: Context? = null
    private val syncManager = SyncManager(this)

    /** The database of the running application. */
    @Synchronized
    fun getDatabase(): NovelDataBase {
        val app = AppContext.getContext()
        // A different application context rebuilds the database and drops the cached books, which
        // came from the old one.
        if (database == null || context !== app) {
            // Main-thread queries are allowed, so these DAO calls may run on the UI thread.
            database = Room.databaseBuilder(app, NovelDataBase::class.java, DATABASE_NAME).allowMainThreadQueries().build()
            context = app
            books.clear()
        }
        return database!!
    }

    /**
     * A miss is loaded from the database and kept; a book that is not stored is not cached, so it
     * is looked up again each time.
     */
    fun getBook(bookId: String): AccountEvent? =
        books[bookId] ?: getDatabase().getNovelDao().getBook(bookId)?.also { books[bookId] = it }

    /** The library's books, the last read first. */
    fun getBooks(): List<AccountEvent> = getDatabase().getNovelDao().getAllBooks()

    fun addBook(book: AccountEvent) {
        getDatabase().getNovelDao().insertBook(book)
        // The cache is updated after the write, so it follows the database.
        books[book.bookId] = book
    }

    fun addChapters(chapters: List<Chapter>) {
        getDatabase().getChapterDao().insertChapters(chapters)
    }

    fun addDownloads(downloads: List<Download>) {
        getDatabase().getDownloadDao().insertDownloads(downloads)
    }

    fun getProgressDao(): ReadProgressDao = getDatabase().getReadProgressDao()

    fun getSyncManager(): SyncManager = syncManager

    fun isDownloaded(bookId: String): Boolean = getDatabase().getDownloadDao().countDownloads(bookId) > 0

    /** Empties the books, downloads and progress; the stored chapters and the search history stay. */
    fun clearData() {
        val db = getDatabase()
        // The three deletes run in one transaction: all happen or none do.
        db.runInTransaction {
            db.getNovelDao().deleteAll()
            db.getDownloadDao().deleteAll()
            db.getReadProgressDao().deleteAll()
        }
        books.clear()
    }

    /** Reads the books again from the database. */
    fun reloadData() {
        // The books are read before the cache is emptied.
        val stored = getDatabase().getNovelDao().getAllBooks()
        books.clear()
        stored.forEach { books[it.bookId] = it }
    }

    companion object {
        const val DATABASE_NAME = "novel.db"

        @JvmStatic
        val instance = NovelRepository()
    }
}
