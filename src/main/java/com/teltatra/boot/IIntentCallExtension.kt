package com.teltatra.boot

import android.content.Intent
import com.tencent.common.manifest.annotation.Extension

/** Handles a launch intent of the main activity that it wants. */
@Extension
interface IIntentCallExtension {
    fun shouldHandleIntent(intent: Intent): Boolean

    fun onIntentCall(intent: Intent): Boolean
}
