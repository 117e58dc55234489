/*
 * Drives the ad activity under Robolectric. Launch intents are captured from the main activity,
 * and the chosen presenter is read by reflection. One test covers presenter choice, one-time
 * display and scaling. The other covers finishing on bad input, back handling and touch reporting.
 */
package com.teltatra.ads.performance.view

import adpresenter.ScalableAdPresenter
import adpresenter.StandardAdPresenter
import adreport.AdClickBackReporter
import adtype.BasicAdInfo
import adtype.ScalableAdInfo
import adtype.StandardAdInfo
import android.content.Intent
import android.os.SystemClock
import android.view.MotionEvent
import android.view.ViewGroup
import android.widget.TextView
import com.teltatra.novel.MainActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import v4.AdSettings

@RunWith(RobolectricTestRunner::class)
class PerformanceAdActivityTest {
    @After
    fun reset() {
        // scaleRatio is a shared static setting, so it is put back to 0 after each test.
        AdSettings.scaleRatio = 0f
    }

    /** The screen launched for the ad, as the main activity starts it. */
    private fun launched(ad: adinfo.AdInfo): Intent {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        PerformanceAdActivity.launch(main, ad)
        // launch only starts an activity, so the started intent is taken from the shadow and each
        // test builds a screen from it.
        return shadowOf(main).nextStartedActivity
    }

    private fun presenter(activity: PerformanceAdActivity) =
        PerformanceAdActivity::class.java.getDeclaredField("presenter").apply { isAccessible = true }.get(activity)

    @Test
    fun aLaunchShowsTheAdWithItsKindsPresenterOnceAndScalesAScalableAd() {
        val intent = launched(StandardAdInfo("Read more tonight"))
        val screen = Robolectric.buildActivity(PerformanceAdActivity::class.java, intent).setup().get()
        assertTrue(presenter(screen) is StandardAdPresenter)
        val content = (screen.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as ViewGroup).getChildAt(0) as TextView
        assertEquals("Read more tonight", content.text)
        // A second screen from the same intent finishes at once, so an ad session is shown one
        // time only.
        assertTrue(Robolectric.buildActivity(PerformanceAdActivity::class.java, intent).setup().get().isFinishing)

        AdSettings.scaleRatio = 2f
        val ad = ScalableAdInfo("Big ad")
        val scaled = Robolectric.buildActivity(PerformanceAdActivity::class.java, launched(ad)).setup().get()
        assertTrue(presenter(scaled) is ScalableAdPresenter)
        // With a ratio of 2 the scalable ad takes a scale of 2 and an icon matrix that is affine
        // but not the identity.
        assertEquals(2f, ad.getScale())
        assertTrue(ad.getIconMatrix()!!.isAffine && !ad.getIconMatrix()!!.isIdentity)
    }

    @Test
    fun noOrAnUnloadableAdFinishesBackGoesToThePresenterFirstAndTouchesReachTheReporter() {
        // An unknown session, a bare intent and an ad that can't load all finish right away.
        assertTrue(Robolectric.buildActivity(PerformanceAdActivity::class.java, Intent().putExtra("ad_session", "none")).setup().get().isFinishing)
        assertTrue(Robolectric.buildActivity(PerformanceAdActivity::class.java).setup().get().isFinishing)
        assertTrue(Robolectric.buildActivity(PerformanceAdActivity::class.java, launched(BasicAdInfo("Broken", false))).setup().get().isFinishing)

        val intent = launched(ScalableAdInfo("Touch me"))
        val reporter = AdClickBackReporter()
        // The reporter is registered under the intent's session key before the screen is built, so
        // the screen can find it.
        PerformanceAdActivity.reporterMap[intent.getStringExtra("ad_session")!!] = reporter
        val screen = Robolectric.buildActivity(PerformanceAdActivity::class.java, intent).setup().get()
        screen.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 5f, 5f, 0))
        assertEquals(1, reporter.touches)
        @Suppress("DEPRECATION") screen.onBackPressed()
        assertFalse(screen.isFinishing)
        // The first back is taken by the presenter and leaves the screen open; only the second
        // finishes it.
        @Suppress("DEPRECATION") screen.onBackPressed()
        assertTrue(screen.isFinishing)
    }
}
