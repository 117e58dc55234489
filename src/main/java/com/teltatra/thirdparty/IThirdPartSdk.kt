package com.teltatra.thirdparty

import android.app.Activity
import android.content.Intent
import com.tencent.common.manifest.annotation.Service

/**
 * The third-party SDKs as one service: the main activity tells it of its start and new intents.
 */
@Service
interface IThirdPartSdk {
    fun onMainActivityStart(activity: Activity)

    fun onNewIntent(intent: Intent, activity: Activity)
}
