package ld

import android.content.Intent
import t8.AppContext

/** Opens an intent as a new activity. */
class ActivityTarget private constructor() {
    fun open(intent: Intent) {
        // NEW_TASK is required to start an activity from the application context.
        AppContext.getContext().startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }

    companion object {
        @JvmField
        val TARGET = ActivityTarget()
    }
}
