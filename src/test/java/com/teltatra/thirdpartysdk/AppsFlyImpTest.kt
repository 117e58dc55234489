/*
 * Checks the analytics and AppsFlyer wiring through the messages that Robolectric's ShadowLog
 * captures per tag. The first test expects a single first_read event despite two chapter shows,
 * and numbered adexposure events for only the first five "show1" exposures. The second test runs
 * the third-party SDK task after MainActivity is set up and expects AppsFlyer to be initialised
 * and then started with that activity's class name.
 */
package com.teltatra.thirdpartysdk

import adstat.AppLifecycle
import adstat.ExposureEvent
import com.teltatra.novel.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog
import yk.AccountEvent

@RunWith(RobolectricTestRunner::class)
class AppsFlyImpTest {
    private fun logged(tag: String) = ShadowLog.getLogsForTag(tag).map { it.msg }

    @Test
    fun logsFirstReadOnceAndAdexposure1To5ForTheFirstFiveShow1Exposures() {
        AppsFlyImp.instance.start()
        AppsFlyImp.instance.onChapterShown(AccountEvent())
        AppsFlyImp.instance.onChapterShown(AccountEvent())
        // Seven rounds interleave show2 and show1, so the expected list shows that show2 never
        // counts and that show1 stops being logged after five.
        repeat(7) {
            AppLifecycle.reportExposure(ExposureEvent("show2"))
            AppLifecycle.reportExposure(ExposureEvent("show1"))
        }
        assertEquals(listOf("first_read") + (1..5).map { "adexposure_$it" }, logged("FirebaseAnalytics"))
    }

    @Test
    fun theSdkTaskStartsAppsFlyerWithTheStartedMainActivity() {
        Robolectric.buildActivity(MainActivity::class.java).setup()
        ThirdPartSdkManager.instance.createTask().run()
        val lines = logged("AppsFlyerLib")
        assertTrue(lines.toString(), lines.any { it.startsWith("init ") })
        assertTrue(lines.toString(), "start " + MainActivity::class.java.name in lines)
    }
}
