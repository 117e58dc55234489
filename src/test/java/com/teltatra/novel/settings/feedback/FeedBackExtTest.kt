/*
 * Checks two behaviours tied to reading: a feedback dialog after an hour in the reader, shown once
 * per version and followed by an upgrade prompt, and recovery of the last open book when the app
 * is launched. open() routes to the reader for an id and waits for its text. Recovery is
 * controlled by config keys, by RecoverManager's enter and exit calls, and by its static
 * recoverEnabled field, which the test sets by reflection.
 */
package com.teltatra.novel.settings.feedback

import testing.idleUntil
import testing.NovelServerRule
import aa.RouteBuilder
import android.content.Intent
import android.os.Looper
import android.widget.Button
import com.teltatra.novel.MainActivity
import com.teltatra.novel.recover.RecoverManager
import da.WindowController
import hg.NovelRepository
import oe.NovelContentPage
import on.ConfigReader
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import java.time.Duration
import testing.viewsOf

/** In a sandbox of its own: the feedback's clock follows the looper's, and recovery starts unused. */
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["com.teltatra.novel.settings.feedback", "com.teltatra.novel.recover"])
class FeedBackExtTest {
    @get:Rule
    val server = NovelServerRule()

    private fun reader() = WindowController.getInstance().topPage as? NovelContentPage

    private fun open(id: String) {
        RouteBuilder.instance.route("novelup://novel/open?id=$id").dispatch()
        idleUntil { reader()?.getText().orEmpty().isNotEmpty() }
    }

    @Test
    fun anHourOfReadingShowsTheFeedbackOncePerVersionAndWithoutPlayReviewTheUpgradePromptFollows() {
        // The feedback config must be on before the activity boots.
        ConfigReader.update(mapOf("feedback" to "on"))
        Robolectric.buildActivity(MainActivity::class.java).setup()
        open("1003")
        // Advances the looper's clock 61 minutes, just past an hour, with the reader open; going
        // back then shows the dialog.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(61))
        WindowController.getInstance().back()
        shadowOf(Looper.getMainLooper()).idle()
        val feedback = ShadowDialog.getLatestDialog()
        assertTrue(feedback.isShowing)
        // The positive answer is expected to lead to the upgrade alert, because Play review is not
        // available in the sandbox.
        feedback.window!!.decorView.viewsOf<Button>().single { it.text == "Enjoying NovelUp?" }.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("A new version of NovelUp is available.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message)

        // Counts the dialogs shown so far, so the test can check that a second hour of reading
        // adds none.
        val shown = ShadowDialog.getShownDialogs().size
        open("1003")
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(61))
        WindowController.getInstance().back()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(shown, ShadowDialog.getShownDialogs().size)
    }

    @Test
    fun aLaunchIntentRecoversTheLastOpenBookOnceUnlessSwitchedOffOrEnteredInTheBackground() {
        // Opening the book and then destroying the activity leaves 1003 as the last open book.
        val first = Robolectric.buildActivity(MainActivity::class.java).setup()
        open("1003")
        first.pause().destroy()
        // a launch, and the activity then goes to the background
        val recovered = { launch: Boolean ->
            val activity = Robolectric.buildActivity(MainActivity::class.java, Intent(Intent.ACTION_MAIN)).setup()
            Thread.sleep(200)
            shadowOf(Looper.getMainLooper()).idle()
            if (launch) idleUntil { reader() != null }
            activity.pause()
            (WindowController.getInstance().topPage as? NovelContentPage)?.getText()
        }
        // Passes null as the receiver because the field is static; it is set again before each
        // case that checks recovery.
        val enable = { RecoverManager::class.java.getDeclaredField("recoverEnabled").apply { isAccessible = true }.setBoolean(null, true) }

        ConfigReader.update(mapOf("3_3_enable_recover" to "off"))
        // With recovery switched off in config, the launch is expected to open no reader.
        assertEquals(null, recovered(false))
        ConfigReader.update(mapOf("3_3_enable_recover" to "on"))
        val book = NovelRepository.instance.getBook("1003")!!
        // While the book is entered and not yet exited, the launch is expected not to recover it.
        RecoverManager.onBookEnter(book)
        enable()
        assertEquals(null, recovered(false))
        RecoverManager.onBookExit(book)
        enable()
        // After the exit, the launch is expected to reopen the book at its first letter.
        assertTrue(recovered(true)!!.startsWith("Dear Tom, the apples came early"))
        // A second launch recovers nothing, so recovery happens only once.
        assertEquals(null, recovered(false))
    }
}
