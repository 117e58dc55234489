/*
 * Runs the content user-action monitor and the repository's sync queue under Robolectric and
 * checks two things: reading changes are queued and sent only while logged in, and a login sync
 * brings books back while keeping their chapters, downloads and progress. Before each test,
 * start() boots MainActivity, which registers the monitor, and then logs out, so every case starts
 * logged out. queued() reduces the pending queue to [type, bookId] pairs, so assertions can
 * compare plain lists.
 */
package com.teltatra.novel.content.sync.action

import android.os.Looper
import com.teltatra.novel.MainActivity
import com.teltatra.novel.content.INovelContentExtension
import com.tencent.common.manifest.AppManifest
import hg.Download
import hg.NovelRepository
import hg.ReadProgress
import hg.SyncEventType
import model.Chapter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import rf.SyncScheduler
import sf.SyncConfig
import xc.AccountManager
import yk.AccountEvent
import java.time.Duration
import testing.NovelServerRule

@RunWith(RobolectricTestRunner::class)
class UserActionMonitorTest {
    @get:Rule
    val server = NovelServerRule()

    private val context = RuntimeEnvironment.getApplication()
    /**
     * The repository is a shared singleton, so rows and queue entries from an earlier test can
     * still be present; the first test compares against a snapshot for that reason.
     */
    private val repository = NovelRepository.instance
    private val sync = repository.getSyncManager()
    private val update = SyncEventType.UPDATE.value

    @Before
    fun start() {
        // the boot registers the monitor as account and sync listener
        Robolectric.buildActivity(MainActivity::class.java).setup()
        AccountManager.instance.logout(context)
    }

    /**
     * Each pending entry becomes a two-element list, so comparing with listOf(listOf(type, id))
     * checks both the order and the content of the queue.
     */
    private fun queued() = sync.pending().map { listOf(it.type, it.bookId) }

    @Test
    fun readingChangesAreQueuedAndSentOnlyWhenLoggedIn() {
        // Looks for the monitor among the registered content extensions; single() fails the test
        // if boot registered none, or more than one.
        val monitor = AppManifest.getInstance().getExtensions(INovelContentExtension::class.java).filterIsInstance<UserActionMonitor>().single()
        val book = AccountEvent().apply { bookId = "1001" }
        // While logged out, the events must leave the queue exactly as it was, so the test
        // compares with this snapshot rather than with an empty list.
        val before = queued()
        monitor.onChapterEnd(book)
        monitor.onBookEvent("1001", 0, update)
        assertEquals(before, queued())

        // Logging in is expected to leave nothing pending, so the next event starts from an empty
        // queue.
        AccountManager.instance.startLogin(context)
        assertEquals(emptyList<Any>(), queued())
        monitor.onChapterEnd(book)
        assertEquals(listOf(listOf(SyncConfig.WHOLE_CHANGED, "1001")), queued())
        // Advancing the paused main looper by exactly the scheduler delay runs the scheduled send,
        // which is expected to drain the queue.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(SyncScheduler.DELAY_MS))
        assertEquals(emptyList<Any>(), queued())

        // the server lacks book 7: its reply (time 0) queues the whole book
        monitor.onBookUpdated("7", 2, update)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(SyncScheduler.DELAY_MS))
        // The server's reply for book 7 does not arrive through the main looper, so this polls
        // real time for up to 10 s in 20 ms steps.
        val deadline = System.currentTimeMillis() + 10_000
        while (queued().isEmpty() && System.currentTimeMillis() < deadline) Thread.sleep(20)
        assertEquals(listOf(listOf(SyncConfig.WHOLE_CHANGED, "7")), queued())
        // After the whole-book entry for book 7, this update for book 1001 is expected to leave
        // the queue at that single entry.
        monitor.onBookEvent("1001", 5, update)
        assertEquals(1, queued().size)
    }

    @Test
    fun afterALoginsSyncMissingBooksComeBackWithTheirChaptersAndDownloadsAndProgressStay() {
        repository.addBook(AccountEvent().apply { bookId = "1"; title = "A" })
        repository.addBook(AccountEvent().apply { bookId = "2"; title = "B" })
        // Copies every novel row into search_history as it is; SELECT * only fits if both tables
        // have the same number of columns.
        repository.getDatabase().openHelper.writableDatabase.execSQL("INSERT INTO search_history SELECT * FROM novel")
        repository.addChapters(listOf(Chapter().apply { bookId = "2"; chapterIndex = 0; title = "c0" }))
        repository.addDownloads(listOf(Download("2", 0)))
        repository.getProgressDao().insertProgress(listOf(ReadProgress("2", 0, 20, 5L)))

        // Login runs the account sync; the assertions then expect both titles, book 2's chapter,
        // its download and its progress row to be unchanged.
        AccountManager.instance.startLogin(context)
        assertEquals(setOf("A", "B"), repository.getBooks().map { it.title }.toSet())
        assertEquals(listOf("c0"), repository.getDatabase().getChapterDao().getChapters("2").map { it.title })
        assertEquals(listOf(Download("2", 0)), repository.getDatabase().getDownloadDao().getAllDownloads())
        assertEquals(listOf(ReadProgress("2", 0, 20, 5L)), repository.getProgressDao().getAllProgress())
        assertTrue(repository.getBook("2") != null)
    }
}
