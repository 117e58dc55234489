package downloadmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import chapter.ChapterManager
import chapterdb.ChapterUtils
import downloader.DownloadListener
import downloader.DownloadManager
import downloader.DownloadResult
import downloader.DownloadTask
import model.Chapter
import storage.ChapterStorage
import yk.AccountEvent

/** The download page's book and its chapter groups, each with its state; a download reloads them when it ends. */
class DownloadViewModel : ViewModel(), DownloadListener {
    private val bookData = MutableLiveData<AccountEvent>()
    val groups = MutableLiveData<List<DownloadItemData>>()

    init {
        DownloadManager.addListener(this)
    }

    fun getBookData(): MutableLiveData<AccountEvent> = bookData

    /** The book's chapters, stored or else from the server, in groups. */
    fun load(book: AccountEvent) {
        bookData.value = book
        loadGroups(book)
    }

    private fun loadGroups(book: AccountEvent) {
        ChapterManager.loadChapters {
            val stored = ChapterUtils.queryChapters(book.bookId)
            // The stored list is used only if it reaches the book's chapter count. A count of 0
            // still needs at least one stored chapter.
            if (stored.size >= book.chapterCount && stored.isNotEmpty()) {
                post(book, stored)
                return@loadChapters
            }
            // Otherwise the list comes from the server, which is given the stored chapters.
            ChapterManager.fetchChapterList(book.bookId, stored) { post(book, it) }
        }
    }

    fun download(book: AccountEvent, chapters: List<Chapter>) {
        DownloadManager.download(DownloadTask(book, chapters))
    }

    override fun onTaskFinished(task: DownloadTask, detail: DownloadResult) {
        // Reloads when any task ends, not only this book's. Does nothing before load.
        bookData.value?.let { loadGroups(it) }
    }

    private fun post(book: AccountEvent, chapters: List<Chapter>) {
        // A group is downloaded only when every one of its chapter indexes is in storage.
        val downloaded = ChapterStorage.getChapters(book.bookId).map { it.chapterIndex }.toSet()
        // postValue can be called from any thread.
        groups.postValue(chapters.chunked(GROUP_SIZE).map { group ->
            val state = if (group.all { it.chapterIndex in downloaded }) DownloadItemData.DOWNLOADED else 0
            // Titles are 1-based: indexes 0 and 1 give "1-2", and a lone index 4 gives "5".
            val first = group.first().chapterIndex + 1
            val last = group.last().chapterIndex + 1
            DownloadItemData(book, group, if (first == last) "$first" else "$first-$last", state)
        })
    }

    override fun onCleared() {
        // The manager is a process-wide object. Without this, it would keep calling a cleared
        // model.
        DownloadManager.removeListener(this)
    }

    companion object {
        /**
         * Five chapters make groups of 2, 2 and 1.
         */
        const val GROUP_SIZE = 2
    }
}
