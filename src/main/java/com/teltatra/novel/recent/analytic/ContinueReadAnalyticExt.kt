/*
 * Reports an analytics event when an intent from the continue-read channel is opened. The event
 * records where it was shown from, the book id and the chapter id.
 */
package com.teltatra.novel.recent.analytic

import analytics.AnalyticsEvent
import android.content.Intent
import android.text.TextUtils
import com.teltatra.boot.IIntentStatisticExtension
import com.tencent.common.manifest.annotation.CreateMethod
import com.tencent.common.manifest.annotation.ExtensionImpl
import continueread.IntentKeys
import java.util.LinkedHashMap

@ExtensionImpl(createMethod = CreateMethod.NEW, extension = IIntentStatisticExtension::class)
class ContinueReadAnalyticExt : IIntentStatisticExtension {

    override fun report(intent: Intent): Boolean {
        // A missing extra becomes an empty string, so the event always carries all three keys.
        val bookId = intent.getStringExtra(IntentKeys.getBookIdKey()) ?: ""
        val chapterId = intent.getStringExtra(IntentKeys.getChapterIdKey()) ?: ""
        val from = intent.getStringExtra(IntentKeys.getFromKey()) ?: ""
        AnalyticsEvent().track("nvl_0087", LinkedHashMap<String, String>().apply {
            put("show_from", from)
            put("book_id", bookId)
            put("chapter_id", chapterId)
        })
        // Returns true after tracking the event, without checking the extras.
        return true
    }

    override fun isMatch(intent: Intent): Boolean {
        // A missing "ChannelID" extra is null and does not match.
        return TextUtils.equals(
                "continue_read",
                intent.getStringExtra("ChannelID")
        )
    }
}
