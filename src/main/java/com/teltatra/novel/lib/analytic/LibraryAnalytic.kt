/*
 * A daily job that reports the user's library at most once per day. runDaily proceeds only when
 * boot is not in progress and today's report has not been sent, then builds the report on an
 * executor thread. Each book becomes a comma-joined id, title, chapter and progress record; the
 * records are joined with "|", tracked as one analytics event, and only then is the daily flag
 * set.
 */
package com.teltatra.novel.lib.analytic

import b9.ServiceManager
import settings.AppSettings
import com.teltatra.boot.IBootService
import com.teltatra.novel.framework.analytics.IDailyBusiness
import com.tencent.common.manifest.annotation.CreateMethod
import com.tencent.common.manifest.annotation.ExtensionImpl
import hg.NovelRepository
import analytics.AnalyticsEvent
import w8.ThreadPools

@ExtensionImpl(
    createMethod = CreateMethod.NEW,
    extension = IDailyBusiness::class
)
class LibraryAnalytic : IDailyBusiness {
    private fun checkAndReport() {
        val service = ServiceManager.getService(
            IBootService::class.java
        )
        // A missing boot service counts as not booting, so the check goes ahead.
        if (!(service != null && service.isBooting())) {
            if (!AppSettings.hasReportedToday()) {
                ThreadPools.getExecutor().execute {
                    report()
                }
            }
        }
    }

    companion object {
        private fun report() {
            val books = ArrayList<String>()
            val originalBooks = NovelRepository.instance.getBooks()
            originalBooks.forEach {
                val fields = listOf(
                    it.bookId,
                    it.title,
                    it.chapter,
                    it.progress()
                )
                books.add(fields.joinToString(separator = ","))
            }
            // For example, two books give "id1,title1,ch1,p1|id2,title2,ch2,p2"; an empty library
            // sends an empty string and still marks today as reported.
            AnalyticsEvent().track(
                eventName = "nvl_0257",
                data = mapOf(
                    "libData" to books.joinToString(separator = "|")
                )
            )
            // The flag is set only after track returns, so if building the report throws, the day
            // stays unreported and a later run tries again.
            AppSettings.setReportedToday(
                value = true
            )
        }
    }

    override fun runDaily() {
        this.checkAndReport()
    }
}
