package chapter

import chapterdb.ChapterUtils
import hg.NovelRepository
import lp.RequestCallback
import lp.ServerRequest
import model.Chapter
import model.ChapterListResponse
import network.ServerClient
import progress.ReadProgressManager
import tp.ServerResponse
import w8.ThreadPools
import wallet.ReadConfig
import yk.AccountEvent

/** Loads chapters and their text, from the device or else the server, and unlocks chapters. */
object ChapterManager {
    /**
     * A chapter's status holds these strings; unlockChapters only picks chapters whose status is
     * exactly "1".
     */
    const val LOCKED = "1"
    const val UNLOCKED = "0"

    /** Runs a chapter-list load off the main thread. */
    @JvmStatic
    fun loadChapters(task: Runnable) {
        ThreadPools.io().execute(task)
    }

    /** The chapter with its text: stored, or fetched from the server and stored; without text when neither has it. */
    @JvmStatic
    fun loadContent(chapter: Chapter, callback: (Chapter) -> Unit) {
        ThreadPools.io().execute {
            // A stored copy without text does not count, so a chapter that is listed but not yet
            // loaded is fetched.
            val stored = ChapterUtils.queryChapters(chapter.bookId).find { it.chapterIndex == chapter.chapterIndex && it.content != null }
            if (stored != null) {
                // Runs on the io pool thread; after a fetch, the callback runs on whichever thread
                // the request calls back on.
                callback(stored)
                return@execute
            }
            fetchContent(chapter) { loaded ->
                loaded?.let { NovelRepository.instance.addChapters(listOf(it)) }
                // A failed fetch stores nothing and hands back the chapter given, still without
                // text.
                callback(loaded ?: chapter)
            }
        }
    }

    /** The chapter with its text from the server, keeping its lock state; null when the server cannot give it. */
    @JvmStatic
    fun fetchContent(chapter: Chapter, callback: (Chapter?) -> Unit) {
        val request = ServerRequest("NovelServer", "getChapterContent")
        request.setRequestParams(chapter)
        request.setResponse(Chapter())
        request.setCallback(object : RequestCallback {
            // The status comes from the requested chapter, not the response, so a fetch never
            // changes the lock state.
            override fun onResponse(request: ServerRequest, response: ServerResponse) = callback((response as Chapter).also { it.status = chapter.status })

            override fun onRequestFailed(request: ServerRequest, code: Int, cause: Throwable) = callback(null)
        })
        ServerClient.instance().execute(request)
    }

    /**
     * The book's stored chapters with those the server's list adds, which are stored too; the stored
     * ones alone when the server cannot be reached.
     */
    @JvmStatic
    fun fetchChapterList(bookId: String, stored: List<Chapter>, callback: (List<Chapter>) -> Unit) {
        val request = ServerRequest("NovelServer", "getChapterList")
        request.setRequestParams(AccountEvent().apply { this.bookId = bookId })
        request.setResponse(ChapterListResponse())
        request.setCallback(object : RequestCallback {
            override fun onResponse(request: ServerRequest, response: ServerResponse) {
                // Only indices not yet stored are added; stored chapters keep their own state even
                // where the server's differs.
                val added = (response as ChapterListResponse).chapters.filter { new -> stored.none { it.chapterIndex == new.chapterIndex } }
                NovelRepository.instance.addChapters(added)
                // Example: stored 1 and 3 with server 1 to 4 gives 1, 2, 3, 4, and stores 2 and 4.
                callback((stored + added).sortedBy { it.chapterIndex })
            }

            // Any failure falls back to the stored list as given, not re-sorted.
            override fun onRequestFailed(request: ServerRequest, code: Int, cause: Throwable) = callback(stored)
        })
        ServerClient.instance().execute(request)
    }

    /**
     * Unlocks up to count locked chapters after startIndex (the open ones are given), stored as
     * unlocked; unless the book is of bookType 1, each costs one from the wallet. The listeners hear
     * the chapter changed.
     */
    @JvmStatic
    fun unlockChapters(book: AccountEvent, chapter: Chapter, unlocked: List<Chapter>, startIndex: Int, count: Int) {
        // Only chapters with an index above startIndex, in the order the query returns them.
        val locked = ChapterUtils.queryChapters(book.bookId).filter { it.chapterIndex > startIndex && it.status == LOCKED }
            .take(if (book.bookType == 1) count else minOf(count.toLong(), ReadConfig.getBalance()).toInt())
        locked.forEach { it.status = UNLOCKED }
        NovelRepository.instance.addChapters(locked)
        // Charges for what was actually unlocked, which is fewer than count when fewer locked
        // chapters remain.
        if (book.bookType != 1) ReadConfig.setBalance(ReadConfig.getBalance() - locked.size)
        // Listeners hear of the chapter passed in, not of each unlocked one.
        ReadProgressManager.getInstance().notifyChapterChanged(chapter)
    }
}
