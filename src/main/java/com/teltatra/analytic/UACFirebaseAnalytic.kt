/*
 * Logs first-use reading milestones to Firebase Analytics and AppsFlyer while the novel reader
 * runs. A persisted flag marks the first initialisation as first use; only then are page views
 * counted and a read timer created. Chapter and page callbacks pause and resume that timer, and
 * its ticks turn elapsed time into whole minutes to check for the five-minute milestone.
 */
package com.teltatra.analytic

import yk.AccountEvent

import android.app.Activity

import t8.AppContext

import v8.ActivityStateListener
import v8.ActivityTracker

import com.appsflyer.AppsFlyerLib
import com.teltatra.novel.content.INovelContentExtension
import com.google.firebase.analytics.FirebaseAnalytics
import com.tencent.common.manifest.annotation.CreateMethod
import com.tencent.common.manifest.annotation.ExtensionImpl

import java.util.concurrent.TimeUnit

import kq.Logger

import oe.NovelContentPage

import settings.AppSettings

import timer.ReadTimer
import timer.ReadTimerListener

@ExtensionImpl(extension = INovelContentExtension::class, createMethod = CreateMethod.GET)
object UACFirebaseAnalytic : INovelContentExtension, ReadTimerListener, ActivityStateListener {

    /**
     * apply returns the Boolean it was called on, so the stored value is read first and then
     * cleared. Only the first initialisation ever sees true; each later one reads false.
     */
    private var isFirstUse = AppSettings.getBoolean("UAC_FIRST_USE", true).apply {
        AppSettings.setBoolean("UAC_FIRST_USE", false)
    }

    private var pv = 0

    /**
     * Page-view counts that trigger an event. Because pv only increases, each milestone is logged
     * at most once per process, for example "readpv_first2pv" on the second page.
     */
    private val pageViewMilestones = setOf(2, 10, 20, 30, 50, 100, 150, 300, 500, 700)
    private var loggedReadTimes = mutableSetOf<Int>()

    private var readTimer: ReadTimer? = null

    // measures reading time on first use
    init {
        if (isFirstUse) {
            // Built with five minutes and one second in milliseconds. When it is never created,
            // every readTimer?. call below does nothing.
            readTimer = ReadTimer(
                TimeUnit.MINUTES.toMillis(5),
                TimeUnit.SECONDS.toMillis(1),
                this
            )
        }
    }

    /**
     * JvmStatic lets Java callers get the single object through a static getInstance call.
     */
    @JvmStatic
    fun getInstance(): UACFirebaseAnalytic = this

    private fun logPageViewMilestone(pvSum: Int) {
        if (pvSum in pageViewMilestones) {
            val name = "readpv_first${pvSum}pv"
            Logger.log("UACFirebaseAnalytic", name)
            FirebaseAnalytics.getInstance(AppContext.get()).logEvent(name, null)
            AppsFlyerLib.getInstance().logEvent(AppContext.get(), name, mutableMapOf<String, Any>())
        }
    }

    private fun logReadTimeMilestone(time: Int) {
        // Only the five-minute mark passes this check, and loggedReadTimes keeps it from being
        // logged twice when both the tick and the finish callback report it.
        if (time > 0 && time == 5 && time !in loggedReadTimes) {
            val name = "readtime_first${time}min"
            FirebaseAnalytics.getInstance(AppContext.get()).logEvent(name, null)
            AppsFlyerLib.getInstance().logEvent(AppContext.get(), name, mutableMapOf<String, Any>())
            loggedReadTimes.add(time)
        }
    }

    override fun onPageStart() {
        if (isFirstUse) {
            logPageViewMilestone(++pv)
        }
    }

    override fun onChapterShown(book: AccountEvent) {
        super<INovelContentExtension>.onChapterShown(book)
        if (isFirstUse) {
            // The activity listener is registered only on first use and removed again when the
            // chapter ends.
            ActivityTracker.instance.addListener(this)
        }
        readTimer?.resume()
    }

    override fun onChapterEnd(book: AccountEvent) {
        super<INovelContentExtension>.onChapterEnd(book)
        if (isFirstUse) {
            ActivityTracker.instance.removeListener(this)
        }
        readTimer?.pause()
    }

    override fun onPageStateChanged(page: Int, state: Int) {
        // PAGE_PAUSED pauses the timer; any other state resumes it.
        if (state == NovelContentPage.PAGE_PAUSED) {
            readTimer?.pause()
        } else {
            readTimer?.resume()
        }
    }

    override fun onLayoutChanged(vertical: Boolean, lineLen: Int, capacity: Int, autoBuy: Boolean) {
        super<INovelContentExtension>.onLayoutChanged(vertical, lineLen, capacity, autoBuy)
    }

    override fun onTimerTick(timeMillis: Long) {
        readTimer?.let {
            // Elapsed whole minutes are (total minus remaining) divided by one minute, rounded
            // down. With 300000 ms total and 270000 ms remaining this gives 0, so nothing is
            // logged until the remaining time reaches zero.
            logReadTimeMilestone(((it.getTotalTime() - it.getRemainingTime()) / TimeUnit.MINUTES.toMillis(1)).toInt())
        }
    }

    override fun onTimerFinish() {
        // Dropping the timer stops any further pause or resume calls before the final milestone is
        // logged.
        readTimer = null
        logReadTimeMilestone(5)
    }

    override fun onActivityStateChanged(oldState: Int, newState: Int, activity: Activity?) {
        super<ActivityStateListener>.onActivityStateChanged(oldState, newState, activity)
    }
}
