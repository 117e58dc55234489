/*
 * Reports an analytics event for intents arriving on the normal_message channel. isMatch compares
 * the intent's ChannelID extra with that string. report then tracks the event with the intent's
 * book id and always returns true.
 */
package com.teltatra.novel.message.push

import android.content.Intent
import android.text.TextUtils
import com.teltatra.boot.IIntentStatisticExtension
import com.tencent.common.manifest.annotation.CreateMethod
import com.tencent.common.manifest.annotation.ExtensionImpl
import analytics.AnalyticsEvent
import continueread.IntentKeys

@ExtensionImpl(extension = IIntentStatisticExtension::class, createMethod = CreateMethod.NEW)
class MessageAnalyticExt : IIntentStatisticExtension {

    override fun report(intent: Intent): Boolean {
        val bookId = intent.getStringExtra(IntentKeys.getBookIdKey()) ?: ""
        AnalyticsEvent().track(
            "nvl_0154", LinkedHashMap<String, String>().apply {
                put("book_id", bookId)
            }
        )
        return true
    }

    override fun isMatch(intent: Intent): Boolean {
        // A missing ChannelID extra is null and never equals the non-null literal, so such intents
        // do not match.
        return TextUtils.equals("normal_message", intent.getStringExtra("ChannelID"))
    }

}
