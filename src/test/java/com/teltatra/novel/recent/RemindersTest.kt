/*
 * Covers continue-reading reminders sent by command push, the notification permission service with
 * its guide screen, and the dialog shown on leaving while notifications are off. Tests that depend
 * on the hour move the default time zone instead of the clock; restore() resets the zone and stops
 * the novel server that the first test starts. push() broadcasts a continue_read command to the
 * app itself; settle() waits 300 ms real time and idles the main looper, so background work can
 * post its result.
 */
package com.teltatra.novel.recent

import android.Manifest
import android.app.NotificationManager
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import cmd.CmdChannelType
import com.teltatra.notification.INotifyPermissionService
import com.teltatra.novel.MainActivity
import com.teltatra.novel.push.permission.OpenNotificationActivity
import com.teltatra.push.data.CmdMessage
import b9.ServiceManager
import com.teltatra.novel.content.view.ReadViewToolBar
import da.WindowController
import hg.NovelRepository
import network.ServerClient
import novelserver.NovelServer
import oe.NovelContentPage
import testing.idleUntil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog
import remind.RequestParams
import yk.AccountEvent
import java.util.Calendar
import java.util.TimeZone
import testing.viewsOf

@RunWith(RobolectricTestRunner::class)
class RemindersTest {
    private val context = RuntimeEnvironment.getApplication()
    /**
     * A getter, so each read returns the shadow's current list of posted notifications.
     */
    private val notifications get() = shadowOf(context.getSystemService(NotificationManager::class.java)).allNotifications
    /**
     * Saved when the test instance is created, so restore() can put it back.
     */
    private val zone = TimeZone.getDefault()

    @After
    fun restore() {
        TimeZone.setDefault(zone)
        NovelServer.stop()
    }

    /** The local clock shows the hour, or the one after it: a zone of whole hours from UTC (Etc/GMT-N is UTC+N). */
    private fun atHour(hour: Int) {
        // Example: at 09:xx UTC, atHour(12) gives floorMod(12 - 9 + 12, 24) - 12 = 3, so UTC+3
        // shows 12:xx; at 20:xx UTC it gives floorMod(4, 24) - 12 = -8, so UTC-8 shows 12:xx. The
        // +12 and -12 keep the offset within -12..11.
        val offset = Math.floorMod(hour - Calendar.getInstance(TimeZone.getTimeZone("UTC"))[Calendar.HOUR_OF_DAY] + 12, 24) - 12
        TimeZone.setDefault(TimeZone.getTimeZone(if (offset <= 0) "Etc/GMT+${-offset}" else "Etc/GMT-$offset"))
    }

    private fun push() {
        context.sendBroadcast(Intent(CmdMessage.ACTION).setPackage(context.packageName)
            .putExtra(CmdMessage.EXTRA_TYPE, CmdChannelType.getType()).putExtra(CmdMessage.EXTRA_NAME, "continue_read"))
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun settle() {
        Thread.sleep(300)
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun aContinueReadPushPostsTheReminderInItsHoursOnlyAndOneRequestAtATimeEvenAfterOneWithoutHistoryAndItOpensTheReader() {
        // Points the client at the server started here, on the port that start() returns;
        // restore() stops that server.
        ServerClient.instance().serverUrl = "http://127.0.0.1:${NovelServer.start(0)}"
        Robolectric.buildActivity(MainActivity::class.java).setup()
        atHour(12)
        // This first push comes while there is no reading history; the push after it must still be
        // served.
        push()
        settle()
        NovelRepository.instance.addBook(AccountEvent().apply { bookId = "1003"; title = "Letters from the Orchard"; chapter = "Second Letter"; chapterIndex = 1 })
        // Marks the book as last read three hours ago, 3 × 3,600,000 ms.
        NovelRepository.instance.getBook("1003")!!.lastReadTime = System.currentTimeMillis() - 3 * 3_600_000L
        push()
        settle()
        assertEquals(1, notifications.size)
        context.getSystemService(NotificationManager::class.java).cancelAll()
        // At 03:xx local time, the same push is expected to post nothing.
        atHour(3)
        push()
        settle()
        assertTrue(notifications.isEmpty())

        atHour(12)
        // While a request is marked as running, a push posts nothing; once it is cleared, a push
        // posts again.
        ContinueReadManager.setRunning(true)
        push()
        settle()
        assertTrue(notifications.isEmpty())
        ContinueReadManager.setRunning(false)
        push()
        settle()
        val reminder = notifications.single()
        assertEquals(RequestParams.CHANNEL, reminder.channelId)

        ShadowLog.clear()
        // Launches the activity with the intent stored in the notification's PendingIntent, as a
        // tap on the notification would.
        Robolectric.buildActivity(MainActivity::class.java, shadowOf(reminder.contentIntent).savedIntent).setup()
        // Reads the centre text of the reader's toolbar, its third child, or gives null while no
        // reader is on top.
        val chapter = { ((WindowController.getInstance().topPage as? NovelContentPage)?.view as? ViewGroup)?.getChildAt(2)?.let { (it as ReadViewToolBar).getCenterText().text.toString() } }
        idleUntil { chapter() == "Second Letter" }
        // Exactly one nvl_0087 line is expected, carrying the book, the chapter and the value
        // shown.
        assertEquals(listOf("nvl_0087 book_id=1003 chapter_id=1003/1 show_from=fcm"), ShadowLog.getLogsForTag("FirebaseAnalytics").map { it.msg }.filter { it.startsWith("nvl_0087") })
    }

    @Test
    fun aRequestWithoutAnActivityAnswers1AndOnAndroid13TwoRuntimeAsksComeBeforeTheGuide() {
        val service = ServiceManager.getService(INotifyPermissionService::class.java)!!
        val results = ArrayList<Int>()
        // The only activity is paused, so this request runs with no foreground activity and is
        // expected to answer 1.
        Robolectric.buildActivity(MainActivity::class.java).setup().pause()
        service.requestPermission { results.add(it) }
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // With a live activity, three requests are expected to answer 0, 0 and 2, with a runtime
        // ask for POST_NOTIFICATIONS and then the guide activity started.
        repeat(3) { service.requestPermission { results.add(it) } }
        assertEquals(listOf(1, 0, 0, 2), results)
        assertEquals(Manifest.permission.POST_NOTIFICATIONS, shadowOf(activity).lastRequestedPermission.requestedPermissions.single())
        val guide = shadowOf(context).nextStartedActivity
        assertEquals(OpenNotificationActivity::class.java.name, guide.component!!.className)

        // Starts the guide screen from the intent that was captured.
        val controller = Robolectric.buildActivity(OpenNotificationActivity::class.java, guide).setup()
        val shown = controller.get()
        assertEquals("Turn on notifications", shown.findViewById<TextView>(com.teltatra.novel.R.id.title_text).text)
        shown.findViewById<View>(com.teltatra.novel.R.id.close).performClick()
        assertTrue(shown.isFinishing)
        // Closing is expected to finish the activity with an enter animation id of 0.
        assertEquals(0, shadowOf(shown).pendingTransitionEnterAnimationResourceId)
    }

    @Test
    fun leavingAfterAnInstallWithoutThePermissionShowsTheDialogOncePerVersion() {
        // Turns notifications off, so leaving the app is expected to show the permission dialog.
        shadowOf(context.getSystemService(NotificationManager::class.java)).setNotificationsEnabled(false)
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // The first back press shows the dialog instead of finishing the activity.
        @Suppress("DEPRECATION") activity.onBackPressed()
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(activity.isFinishing)
        assertTrue(ShadowDialog.getLatestDialog().window!!.decorView.viewsOf<TextView>().any { it.text == "Turn on notifications to get" })
        ShadowDialog.getLatestDialog().dismiss()
        // After the dialog is dismissed, the next back press finishes, because the dialog shows
        // only once per version.
        @Suppress("DEPRECATION") activity.onBackPressed()
        assertTrue(activity.isFinishing)
    }
}
