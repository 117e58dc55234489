/*
 * At boot, sends every boot request from each BootComplexReqBusiness extension, then schedules
 * runScheduled hourly on one daemon thread. Each run sends the scheduled requests and, when the
 * stored day differs from today, runs every IDailyBusiness.
 */
package com.teltatra.novel.preferences.splash

import android.content.Context
import com.teltatra.kernel.request.BootComplexReqBusiness
import com.teltatra.kernel.request.ScheduleComplexReqBusiness
import com.teltatra.novel.framework.analytics.IDailyBusiness
import com.tencent.common.manifest.AppManifest
import network.ServerClient
import t8.AppContext
import y6.TaskResult
import java.time.LocalDate
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

/**
 * Starts the business requests: sends the boot requests now, then every hour the scheduled
 * requests, and the daily business once a day.
 */
class BusinessInitTask(name: String) : TaskResult(name) {
    override fun run() {
        AppManifest.getInstance().getExtensions(BootComplexReqBusiness::class.java)
            .flatMap { it.getBootComplexRequests() }.forEach { ServerClient.instance().execute(it) }
        // The initial delay is also one interval, so the first scheduled requests and daily
        // business come an hour after boot, and each later run starts an hour after the previous
        // one ends.
        scheduler.scheduleWithFixedDelay(::runScheduled, INTERVAL_HOURS, INTERVAL_HOURS, TimeUnit.HOURS)
    }

    companion object {
        private const val INTERVAL_HOURS = 1L
        private const val PREFERENCES = "business"
        private const val KEY_DAILY_DAY = "daily_day"
        /**
         * A daemon thread, so the schedule does not keep the process alive.
         */
        private val scheduler = Executors.newSingleThreadScheduledExecutor { Thread(it, "business-schedule").apply { isDaemon = true } }

        /** Sends the scheduled requests, and runs the daily business on a new day. */
        @JvmStatic
        fun runScheduled() {
            AppManifest.getInstance().getExtensions(ScheduleComplexReqBusiness::class.java)
                .flatMap { it.getScheduleComplexRequests() }.forEach { ServerClient.instance().execute(it) }
            val today = LocalDate.now().toString()
            val preferences = AppContext.getContext().getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE)
            // A missing key or any different ISO day string counts as a new day, including a clock
            // set back.
            if (preferences.getString(KEY_DAILY_DAY, null) != today) {
                // The day is saved before the daily businesses run, so one that throws is not
                // retried by later runs on the same day.
                preferences.edit().putString(KEY_DAILY_DAY, today).apply()
                AppManifest.getInstance().getExtensions(IDailyBusiness::class.java).forEach { it.runDaily() }
            }
        }
    }
}
