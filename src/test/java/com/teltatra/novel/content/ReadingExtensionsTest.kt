/*
 * Exercises reading-page extensions against a local novel server. It covers the underline guide,
 * saving and tracking a shown book, the library operation fetch and the text-to-speech player URL.
 * Helpers open a book by route and turn pages by clicking the content view. They then wait on the
 * main looper until the text changes.
 */
package com.teltatra.novel.content

import testing.idleUntil
import testing.NovelServerRule
import aa.RouteBuilder
import android.os.Looper
import android.widget.TextView
import com.teltatra.novel.MainActivity
import com.teltatra.novel.lib.manager.LibraryOperationManager
import com.teltatra.novel.tts.TTsPlayerUrlExt
import da.WindowController
import hg.NovelRepository
import ne.AppConfigResponse
import oe.NovelContentPage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowTextToSpeech
import android.speech.tts.TextToSpeech
import tp.ServerResponse
import java.util.concurrent.CompletableFuture
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class ReadingExtensionsTest {
    @get:Rule
    val server = NovelServerRule()

    @Before
    fun start() {
        Robolectric.buildActivity(MainActivity::class.java).setup()
    }

    private fun reader() = WindowController.getInstance().topPage as? NovelContentPage

    private fun open(url: String): NovelContentPage {
        RouteBuilder.instance.route(url).dispatch()
        // Waits until the reader is on top and has text, so callers get a loaded page.
        idleUntil { reader()?.getText().orEmpty().isNotEmpty() }
        return reader()!!
    }

    private fun next() {
        val before = reader()!!.getText()
        reader()!!.getContentView().performClick()
        idleUntil { reader()!!.getText() != before }
    }

    /**
     * The newest popup the application has shown, or null if none.
     */
    private fun popup() = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow

    @Test
    fun theMarkWordGuideShowsOnTheSecondChapterShownAndNeverAgain() {
        open("novelup://novel/open?id=1003")
        assertNull(popup())
        next()
        val guide = popup()!!
        // The guide is absent on the page shown at opening, and the first turn brings it up.
        assertEquals("Long-press a sentence to underline it", (guide.contentView as TextView).text)
        WindowController.getInstance().back()
        open("novelup://novel/open?id=1003&index=0&read_only=true")
        next()
        // Reopening and turning again shows no new popup, so the guide appears once.
        assertSame(guide, popup())
    }

    @Test
    fun aShownBookOfStatus1IsSavedWithStatus0AndTrackedOnceAndTheOperationIsFetched() {
        open("novelup://novel/open?id=1001")
        next()
        assertEquals(0, NovelRepository.instance.getBook("1001")!!.status)
        // Book 1001 arrives with status 1 and is stored with 0 once shown; the tracking event is
        // logged exactly once.
        assertEquals(1, ShadowLog.getLogsForTag("FirebaseAnalytics").count { it.msg == "nvl_0262 book_id=1001" })

        val reply = CompletableFuture<ServerResponse?>()
        LibraryOperationManager.fetch { reply.complete(it) }
        // The fetch answers through its callback, so a future hands the reply to the test with a
        // ten-second limit.
        assertEquals("Finish a book this week", (reply.get(10, TimeUnit.SECONDS) as AppConfigResponse).getConfig()!!["title"])
    }

    @Test
    fun theTtsPlayerUrlSpeaksTheReadersPageAndNoOtherUrlIsTaken() {
        val page = open("novelup://novel/open?id=1003")
        RouteBuilder.instance.route("novelup://novel/ttsplayer/open").dispatch()
        shadowOf(Looper.getMainLooper()).idle()
        val speech = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance())
        // Success is reported to the init listener by hand, after which the player speaks the
        // reader's page text.
        speech.onInitListener.onInit(TextToSpeech.SUCCESS)
        assertEquals(page.getText(), speech.lastSpokenText)
        // The extension declines the close URL and returns false.
        assertFalse(TTsPlayerUrlExt().handleUrl("novelup://novel/ttsplayer/close", null))
    }
}
