/*
 * Checks cold-boot behaviour: which boot tasks have run before and after MainActivity comes up,
 * and how the config response sets and clears the forbidden flag. It also covers how the boot
 * service counts boots and logs steps, the once-a-day library report, and that both splash
 * services show. ran is the list of task names from ColdBootManager's boot state, and most checks
 * read Log output captured by ShadowLog under a tag.
 */
package sd

import android.os.Looper
import android.view.View
import android.widget.TextView
import b9.ServiceManager
import com.teltatra.boot.ADSplashService
import com.teltatra.account.IPreferencesSplashService
import com.teltatra.boot.IBootService
import com.teltatra.novel.MainActivity
import com.teltatra.novel.config.AppConfigManager
import com.teltatra.novel.lib.analytic.LibraryAnalytic
import com.teltatra.novel.preferences.splash.BusinessInitTask
import hg.NovelRepository
import ld.BootCompanion
import lp.ServerRequest
import ne.AppConfigResponse
import network.ServerClient
import novelserver.NovelServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import yk.AccountEvent
import java.util.Locale
import testing.viewsOf

@RunWith(RobolectricTestRunner::class)
class ColdBootTest {
    /**
     * Read afresh on each use so it includes tasks run since the last access.
     */
    private val ran get() = ColdBootManager.instance.getBootState().ran

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Polls for up to ten seconds, sleeping 10 ms and draining the main looper each round; it
     * returns quietly on timeout, so callers assert afterwards.
     */
    private fun await(condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        while (!condition() && System.currentTimeMillis() < deadline) {
            Thread.sleep(10)
            idle()
        }
    }

    private fun logs(tag: String) = ShadowLog.getLogsForTag(tag).map { it.msg }

    /**
     * Only TextViews that are shown count, so the list reflects what is on screen.
     */
    private fun texts(view: View) = view.viewsOf<TextView>().filter { it.isShown }.map { it.text.toString() }

    @Test
    fun theAlphaTasksRunAtStartAndTheCompleteTasksOnceTheMainPageShows() {
        // tup_config_task must have run before business_init_task; if either is missing, indexOf
        // gives -1 and the range check fails.
        assertTrue(ran.indexOf("tup_config_task") in 0 until ran.indexOf("business_init_task"))
        assertTrue(ran.containsAll(listOf("boot_tools_task", "ad_business_task")))
        assertFalse(ColdBootManager.instance.getBootState().isCompleted())
        val complete = listOf("AnrTrackerInitTask", "novel_settings", "novel_account_boot", "novel_unlock_sync", "novel_thirdpart_sdk")
        // None of the complete-stage tasks may have run before the activity is set up.
        assertTrue(ran.none { it in complete })

        Robolectric.buildActivity(MainActivity::class.java).setup()
        idle()
        assertTrue(ColdBootManager.instance.getBootState().isCompleted())
        assertTrue(ran.containsAll(complete))
        ColdBootManager.instance.onMainPageShown()
        // A further onMainPageShown does not rerun them, so each appears exactly once.
        assertEquals(complete.size, ran.count { it in complete })
    }

    @Test
    fun bootRequestsReachTheServerAndOnlyACodeZeroConfigPostsTheRefresh() {
        // The port returned by NovelServer.start(0) goes into the client's server URL.
        ServerClient.instance().serverUrl = "http://127.0.0.1:${NovelServer.start(0)}"
        val locale = Locale.getDefault()
        // The default locale is switched to country AQ, and it is restored in finally, together
        // with stopping the server, so the change does not outlive this block.
        Locale.setDefault(Locale("en", "AQ"))
        val manager = AppConfigManager.getInstance()
        try {
            manager.setForbidden(false)
            BusinessInitTask("business_init_task").run()
            // Running the business init task sets forbidden and logs an IAM request mentioning a
            // title served by the server.
            await { manager.isForbidden() && logs("IAMRequestFactory").any { it.contains("Letters from the Orchard") } }
            assertTrue(manager.isForbidden())
            assertTrue(logs("IAMRequestFactory").any { it.contains("Letters from the Orchard") })
        } finally {
            Locale.setDefault(locale)
            NovelServer.stop()
        }
        manager.setForbidden(false)
        val request = ServerRequest("AppStatusServer", "getAppConfig")
        // After a code-1 response naming AQ and a code-0 response without forbiddenCountry, the
        // flag must stay false; the sleep and idle let any posted work finish first.
        manager.onResponse(request, AppConfigResponse(1, mapOf("forbiddenCountry" to "AQ")))
        manager.onResponse(request, AppConfigResponse(0, mapOf("feedback" to "on")))
        Thread.sleep(200)
        idle()
        assertFalse(manager.isForbidden())
    }

    @Test
    fun theBootServiceCountsBootsAndReportsStepsOnlyForANewUser() {
        val service = ServiceManager.getService(IBootService::class.java)!!
        // In a fresh Robolectric app this is the first boot, so the user counts as new.
        assertEquals(1, service.getBootTimes())
        assertTrue(service.isNewUser())
        service.reportBootStep("first_page", mapOf("cost" to "5"))
        // The step is logged with its params merged with action_name and step_name, keys in
        // alphabetical order.
        assertEquals(listOf("PHX_PERFORMANCE_LOG {action_name=new_user_step, cost=5, step_name=first_page}"), logs("StatisticsManager"))
        // onBoot counts another boot, after which the user is no longer new and further steps log
        // nothing.
        BootCompanion.instance.onBoot()
        assertFalse(service.isNewUser())
        service.reportBootStep("second_page", null)
        assertEquals(1, logs("StatisticsManager").size)
    }

    @Test
    fun theLibraryIsReportedOnceADayAndNotWhileBooting() {
        NovelRepository.instance.addBook(AccountEvent().apply { bookId = "1001"; title = "A"; chapter = "One"; chapterIndex = 0; chapterCount = 4 })
        // Before onMainPageShown, a daily run logs no nvl_0257 event.
        LibraryAnalytic().runDaily()
        Thread.sleep(200)
        assertTrue(logs("FirebaseAnalytics").none { it.startsWith("nvl_0257") })

        ColdBootManager.instance.onMainPageShown()
        LibraryAnalytic().runDaily()
        await { logs("FirebaseAnalytics").any { it.startsWith("nvl_0257") } }
        LibraryAnalytic().runDaily()
        Thread.sleep(200)
        // A second run after the first report adds nothing; the single event lists id, title,
        // chapter and 25, which matches (chapterIndex 0 + 1) * 100 / chapterCount 4.
        assertEquals(listOf("nvl_0257 libData=1001,A,One,25"), logs("FirebaseAnalytics").filter { it.startsWith("nvl_0257") })
    }

    @Test
    fun bothSplashServicesQueueTheirTaskAndTheSplashShows() {
        // Both splash requests are made before the activity exists, and both splashes show once it
        // is set up.
        ServiceManager.getService(ADSplashService::class.java)!!.startSplash()
        ServiceManager.getService(IPreferencesSplashService::class.java)!!.showSplash()
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        idle()
        val shown = texts(activity.window.decorView)
        assertTrue(shown.containsAll(listOf("Advertisement", "Choose what you like to read")))
    }
}
