/*
 * Drives the download page for book 1001 against the NovelServerRule server, covering three flows:
 * confirming a group download, new mode, and the offline card's retry button. open routes to the
 * page with the book as a Serializable extra and waits for the "Chapters 3" row. row finds a
 * TextView on the top page by exact text, and dialog gives the latest dialog only while it is
 * showing.
 */
package sg

import testing.idleUntil
import testing.NovelServerRule
import aa.RouteBuilder
import android.content.Context
import android.graphics.Typeface
import android.net.ConnectivityManager
import android.os.Bundle
import android.os.Looper
import android.provider.Settings
import android.text.Spanned
import android.text.style.StyleSpan
import android.widget.TextView
import cm.NovelSettings
import com.teltatra.novel.MainActivity
import da.WindowController
import hg.NovelRepository
import novelserver.NovelServer
import oe.NovelContentPage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast
import storage.ChapterStorage
import task.ScheduledTask
import yk.AccountEvent
import testing.viewsOf

@RunWith(RobolectricTestRunner::class)
class DownloadPageTest {
    @get:Rule
    val server = NovelServerRule()

    private val context = RuntimeEnvironment.getApplication()

    @Before
    fun start() {
        Robolectric.buildActivity(MainActivity::class.java).setup()
    }

    private fun row(text: String) = WindowController.getInstance().topPage.view.viewsOf<TextView>().firstOrNull { it.text == text }

    /** The download page of book 1001, with its groups "1-2" (free chapters) and "3" (a locked one). */
    private fun open() {
        val book = AccountEvent().apply { bookId = "1001"; title = "The Lantern Keeper"; chapterCount = 3 }
        RouteBuilder.instance.route("novelup://download").withExtras(Bundle().apply { putSerializable("book", book) }).dispatch()
        // Waiting on the last group's row makes sure the chapter groups are listed before the test
        // clicks.
        idleUntil { row("Chapters 3") != null }
    }

    private fun dialog() = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }

    @Test
    fun aConfirmedGroupDownloadsADownloadedOneShowsTheHintAndItsChaptersReadOffline() {
        open()
        row("Chapters 1-2")!!.performClick()
        val confirm = dialog()!!.window!!.decorView.viewsOf<TextView>()
        // The confirm text is a Spanned with exactly one bold StyleSpan, which covers the group
        // range "1-2".
        val content = confirm.first { it.text.startsWith("Download chapters") }.text as Spanned
        val bold = content.getSpans(0, content.length, StyleSpan::class.java).single { it.style == Typeface.BOLD }
        assertEquals("1-2", content.substring(content.getSpanStart(bold), content.getSpanEnd(bold)))
        confirm.single { it.text == "Download" }.performClick()
        // A downloaded group's row gains ": downloaded", and clicking it again only shows a toast.
        idleUntil { row("Chapters 1-2: downloaded") != null }
        row("Chapters 1-2: downloaded")!!.performClick()
        assertEquals("These chapters are downloaded", ShadowToast.getTextOfLatestToast())

        // With the server stopped, the reader still shows the first chapter's text for book 1001.
        NovelServer.stop()
        RouteBuilder.instance.route("novelup://novel/open?id=1001").dispatch()
        idleUntil { (WindowController.getInstance().topPage as? NovelContentPage)?.getText()?.startsWith("Mara reached the river") == true }
    }

    @Test
    fun inNewModeAGroupWithAFreeChapterAsksAndOneWithoutDownloadsAtOnceSavingTheBookAndRerunningTheTask() {
        // New mode is switched on in novel_settings before the page opens, and opening it already
        // counts one task run.
        context.getSharedPreferences("novel_settings", Context.MODE_PRIVATE).edit().putBoolean(NovelSettings.KEY_NEW_MODE, true).commit()
        open()
        val task = ScheduledTask("download_new_mode", "1001")
        assertEquals(1, task.getRunCount())
        row("Chapters 1-2")!!.performClick()
        // A group with a free chapter asks first; the dialog is cancelled without downloading.
        assertTrue(dialog()!!.let { it.window!!.decorView.viewsOf<TextView>().any { view -> view.text.startsWith("Chapters 1-2 hold free chapters") } })
        dialog()!!.cancel()
        row("Chapters 3")!!.performClick()
        // A group without a free chapter shows no dialog and downloads at once; this also saves
        // the book and raises the task's run count to 2.
        assertNull(dialog())
        idleUntil { row("Chapters 3: downloaded") != null && task.getRunCount() == 2 }
        assertEquals("The Lantern Keeper", NovelRepository.instance.getBook("1001")!!.title)
    }

    @Test
    fun theOfflineCardRetriesWithANetworkToastsWithoutOneAndOpensTheSettings() {
        open()
        row("Chapters 1-2")!!.performClick()
        dialog()!!.window!!.decorView.viewsOf<TextView>().single { it.text == "Download" }.performClick()
        // Both chapters of group 1-2 are in ChapterStorage before the offline card's action is
        // used.
        idleUntil { ChapterStorage.getChapters("1001").size == 2 }
        val action = WindowController.getInstance().topPage.view.viewsOf<TextView>().single { it.text == "Download again" }
        action.performClick()
        // With a network, "Download again" clears the stored chapters and logs nvl_0058 once.
        idleUntil { ChapterStorage.getChapters("1001").isEmpty() }
        assertEquals(1, ShadowLog.getLogsForTag("FirebaseAnalytics").count { it.msg == "nvl_0058" })

        shadowOf(context.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        action.performClick()
        // Without a network, the same button only shows the "No network" toast.
        assertEquals("No network", ShadowToast.getTextOfLatestToast())
        // Tag 2 switches the button to opening the system settings screen.
        action.tag = 2
        action.performClick()
        assertEquals(Settings.ACTION_SETTINGS, shadowOf(context).nextStartedActivity.action)
    }
}
