package kp

import v8.ActivityTracker

/** The app's foreground state. */
class RequestParams private constructor() {
    /** Whether an activity of the app is resumed. */
    val isForeground: Boolean
        get() = ActivityTracker.instance.getCurrentActivity() != null

    /**
     * One shared instance; the state is read afresh on every access.
     */
    companion object {
        @JvmStatic
        val instance = RequestParams()
    }
}
