package sdk

import android.app.Activity
import android.content.Context
import android.content.Intent

/**
 * A third-party SDK that the SDK manager creates, starts and tells of the main activity.
 */
interface ThirdPartSdk {
    /**
     * Every hook does nothing by default; an SDK overrides only the ones it needs.
     */
    fun onCreate(context: Context) {}

    fun onMainActivityStart(activity: Activity) {}

    fun onNewIntent(intent: Intent, activity: Activity) {}

    fun start() {}
}
