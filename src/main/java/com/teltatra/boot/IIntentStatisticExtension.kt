package com.teltatra.boot

import android.content.Intent
import com.tencent.common.manifest.annotation.Extension

/** Reports the intents that open the main activity and that it matches. */
@Extension
interface IIntentStatisticExtension {
    fun isMatch(intent: Intent): Boolean

    fun report(intent: Intent): Boolean
}
