/*
 * Listens to reading and account events and turns them into sync requests queued on
 * NovelRepository's sync manager, often followed by a call to SyncScheduler. Each handler that
 * queues work first checks the login state through the account service and returns early when no
 * account is logged in. Book-level changes queue WHOLE_CHANGED requests, and a chapter update
 * queues CHAPTER_CHANGED with the chapter index. When a sync finishes, the repository is cleared
 * and refilled from the local database's search history, downloads and read progress, and then an
 * immediate first sync is started.
 */
package com.teltatra.novel.content.sync.action

import com.teltatra.account.IAccountService
import com.teltatra.novel.content.INovelContentExtension
import com.tencent.common.manifest.annotation.CreateMethod
import com.tencent.common.manifest.annotation.ExtensionImpl
import gg.SyncRequest
import hg.NovelRepository
import hg.SyncEventType
import rf.SyncScheduler
import s3.AccountInfo
import s3.AccountListener
import s3.LoginCallback
import sf.SyncConfig
import yk.AccountEvent
import b9.ServiceManager
import hg.NovelSyncListener

@ExtensionImpl(
    createMethod = CreateMethod.GET,
    extension = INovelContentExtension::class
)
class UserActionMonitor : AccountListener, NovelSyncListener, INovelContentExtension {

    companion object {
        private val sharedInstance: UserActionMonitor = UserActionMonitor()

        @JvmStatic
        fun getInstance(): UserActionMonitor {
            return sharedInstance
        }
    }

    override fun onChapterEvent(event: AccountEvent, actionType: Int) {
        super.onChapterEvent(event, actionType)
        if (!isLoggedIn()) {
            return
        }
        // Only UPDATE actions queue a request. Here the book id is turned into a string, and no
        // scheduling call follows the request.
        if (actionType == SyncEventType.UPDATE.value) {
            NovelRepository.instance.getSyncManager()?.addRequest(
                SyncRequest(
                    SyncConfig.WHOLE_CHANGED,
                    event.bookId.toString()
                )
            )
        }
    }

    override fun onBookChanged(currentBook: AccountEvent) {
        super.onBookChanged(currentBook)
    }

    override fun onPageStart() {
        super.onPageStart()
    }

    override fun onChapterEnd(event: AccountEvent) {
        super.onChapterEnd(event)
        if (!isLoggedIn()) {
            return
        }
        // Queues a whole-book request for this book whatever the action was, then asks the
        // scheduler to sync.
        NovelRepository.instance.getSyncManager()?.addRequest(
            SyncRequest(
                SyncConfig.WHOLE_CHANGED,
                event.bookId
            )
        )
        SyncScheduler.scheduleSync()
    }

    override fun onMessage(event: Int, callback: LoginCallback, msg: String) {}

    override fun onSyncFinished(event: Int, callback: LoginCallback, info: AccountInfo) {
        if (!isLoggedIn()) {
            return
        }
        // All three lists are read before clearData runs, so their contents are captured before
        // the repository is cleared.
        val novelRepository = NovelRepository.instance
        val localSearches = novelRepository.getDatabase()?.getSearchHistoryDao()?.getAllBooks()
        val downloadList = novelRepository.getDatabase()?.getDownloadDao()?.getAllDownloads()
        val progressList = novelRepository.getDatabase()?.getReadProgressDao()?.getAllProgress()
        novelRepository.clearData()
        // Search-history books are added only when the repository lacks them; see loadMissingData.
        localSearches?.also {
            loadMissingData(it)
        }
        downloadList?.let {
            novelRepository.addDownloads(it)
        }
        progressList?.let {
            novelRepository.getProgressDao()?.insertProgress(it)
        }
        // After refilling, the repository reloads, a first sync is scheduled to send immediately,
        // and then syncing starts.
        novelRepository.reloadData()
        SyncScheduler.scheduleSync(sendImmediately = true, first = true)
        SyncScheduler.startSync()
    }

    override fun onBookUpdated(id: String, chapterIndex: Int, actionType: Int) {
        super.onBookUpdated(id, chapterIndex, actionType)
        if (!isLoggedIn()) {
            return
        }
        if (actionType == SyncEventType.UPDATE.value) {
            NovelRepository.instance.getSyncManager()?.addRequest(
                SyncRequest(
                    SyncConfig.CHAPTER_CHANGED,
                    id, chapterIndex
                )
            )
            SyncScheduler.scheduleSync()
        }
    }

    override fun onBookEvent(bookId: String, timeStamp: Long, event: Int) {
        if (!isLoggedIn()) {
            return
        }
        // Only an UPDATE with a zero timestamp queues a whole-book request; any other timestamp or
        // event is ignored.
        if (timeStamp == 0L && event == SyncEventType.UPDATE.value) {
            NovelRepository.instance.getSyncManager()?.addRequest(
                SyncRequest(
                    SyncConfig.WHOLE_CHANGED,
                    bookId
                )
            )
            SyncScheduler.scheduleSync()
        }
    }


    override fun onRefresh() {
        super.onRefresh()
    }


    override fun onLayoutChanged(
        hasBook: Boolean,
        width: Int,
        height: Int,
        isLandscape: Boolean
    ) {
        super.onLayoutChanged(hasBook, width, height, isLandscape)
    }

    /**
     * Unlike the other handlers, this does no login check, so the repository is cleared and
     * reloaded on every account change.
     */
    override fun onAccountChanged(info: AccountInfo) {
        NovelRepository.instance.apply {

            clearData()

            reloadData()
        }
    }

    override fun onChapterShown(event: AccountEvent) {
        super.onChapterShown(event)
    }

    /**
     * Returns true only when the service exists, returns account info, and that info reports
     * logged in; any null gives false.
     */
    private fun isLoggedIn(): Boolean {
        val accountService = ServiceManager.getService(IAccountService::class.java)
        val account = accountService?.getAccountInfo()
        return account != null && account.isLoggedIn()
    }

    /**
     * For each entry whose book is not yet in the repository, adds the book and then its chapters
     * from the chapter DAO; books already present are skipped.
     */
    private fun loadMissingData(localSearches: List<AccountEvent>) {
        localSearches.forEach { search ->
            val novelRepository = NovelRepository.instance
            if (novelRepository.getBook(search.bookId) == null) {
                novelRepository.addBook(search)
                val chapters = novelRepository.getDatabase()?.getChapterDao()?.getChapters(search.bookId)
                chapters?.also {
                    novelRepository.addChapters(chapters)
                }
            }
        }
    }
}
