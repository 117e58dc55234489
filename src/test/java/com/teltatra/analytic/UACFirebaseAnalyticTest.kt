/*
 * Checks first-use reading milestones end to end. A local novel server feeds a reader page, and
 * the test turns pages and moves main-looper time forward. The milestone names are then read back
 * from the analytics log.
 */
package com.teltatra.analytic

import testing.idleUntil
import aa.RouteBuilder
import android.os.Looper
import com.teltatra.novel.MainActivity
import da.WindowController
import network.ServerClient
import novelserver.NovelServer
import oe.NovelContentPage
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLog
import settings.AppSettings
import java.time.Duration

/** In a sandbox of its own, where the analytic starts as on a first launch. */
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["com.teltatra.analytic"])
class UACFirebaseAnalyticTest {
    @After
    fun stop() = NovelServer.stop()

    private fun reader() = WindowController.getInstance().topPage as? NovelContentPage

    private fun logged() = ShadowLog.getLogsForTag("FirebaseAnalytics").map { it.msg }.filter { it.startsWith("read") }

    @Test
    fun onFirstUsePageViewAndReadTimeMilestonesLogOnceAndAPausedPagePausesTheTimer() {
        // Port 0 lets the server pick a free port, which start returns.
        ServerClient.instance().serverUrl = "http://127.0.0.1:${NovelServer.start(0)}"
        Robolectric.buildActivity(MainActivity::class.java).setup()
        RouteBuilder.instance.route("novelup://novel/open?id=1004").dispatch()
        idleUntil { reader()?.getText().orEmpty().isNotEmpty() }
        // Opening shows one page and ten turns follow, which crosses the 2- and 10-page-view
        // marks, each logged once.
        repeat(10) {
            val before = reader()!!.getText()
            reader()!!.getContentView().performClick()
            idleUntil { reader()!!.getText() != before }
        }
        assertEquals(listOf("readpv_first2pv", "readpv_first10pv"), logged())

        RouteBuilder.instance.route("novelup://account").dispatch()
        // With the account page on top the reader is paused, so six minutes pass without a time
        // milestone.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(6))
        assertEquals(2, logged().size)
        WindowController.getInstance().back()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(6))
        // Back on the reader, six more minutes cross the five-minute mark.
        assertEquals(listOf("readpv_first2pv", "readpv_first10pv", "readtime_first5min"), logged())

        // After the milestones, the first-use flag is stored as false.
        assertFalse(AppSettings.getBoolean("UAC_FIRST_USE", true))
    }
}
