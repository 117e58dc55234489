package v8

import android.app.Activity

/** Hears an activity of the app change state (ActivityTracker.PAUSED, RESUMED). */
interface ActivityStateListener {
    /**
     * Gets a PAUSED and RESUMED pair in either order; from ActivityTracker the activity is never
     * null.
     */
    fun onActivityStateChanged(oldState: Int, newState: Int, activity: Activity?) {}
}
