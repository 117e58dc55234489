/*
 * Keeps the created, not yet destroyed activities, plus the currently resumed one and the last
 * resumed one, and tells listeners of each resume and pause. The lifecycle callbacks are the only
 * writers. Activities join the list on create and leave on destroy. The current activity is
 * cleared only when the activity pausing is still the current one.
 */
package v8

import java.util.concurrent.CopyOnWriteArrayList
import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.teltatra.novel.MainActivity
import t8.AppContext

/**
 * Tracks the activities that are alive; the application registers it at start.
 */
class ActivityTracker : Application.ActivityLifecycleCallbacks {
    /**
     * Every access locks the list itself, so hasMainActivity can be called off the main thread.
     */
    private val activities = ArrayList<Activity>()
    private var current: Activity? = null
    private var last: Activity? = null
    private val listeners = CopyOnWriteArrayList<ActivityStateListener>()

    fun addListener(listener: ActivityStateListener) {
        // Adding the same listener twice keeps one entry, so it hears each change once.
        listeners.addIfAbsent(listener)
    }

    fun removeListener(listener: ActivityStateListener) {
        listeners.remove(listener)
    }

    /** The activity resumed last, also once it paused. */
    fun getLastTopActivity(): Activity? = last

    /** Whether a main activity of the running application is alive. */
    fun hasMainActivity(): Boolean = synchronized(activities) {
        // Excludes finishing activities and any whose application is not the stored application
        // context.
        activities.any { it is MainActivity && !it.isFinishing && it.application === AppContext.getContext() }
    }

    fun getMainActivityClass(): Class<out Activity> = MainActivity::class.java

    /** The resumed activity, or null. */
    fun getCurrentActivity(): Activity? = current

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        synchronized(activities) { activities.add(activity) }
    }

    override fun onActivityDestroyed(activity: Activity) {
        synchronized(activities) { activities.remove(activity) }
    }

    override fun onActivityStarted(activity: Activity) {}
    override fun onActivityResumed(activity: Activity) {
        current = activity
        last = activity
        // Listeners always get PAUSED to RESUMED here, whatever state the activity was in before.
        listeners.forEach { it.onActivityStateChanged(PAUSED, RESUMED, activity) }
    }

    override fun onActivityPaused(activity: Activity) {
        // If another activity has already resumed, current points to it and is kept.
        if (current === activity) current = null
        listeners.forEach { it.onActivityStateChanged(RESUMED, PAUSED, activity) }
    }

    override fun onActivityStopped(activity: Activity) {}
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

    companion object {
        const val PAUSED = 0
        const val RESUMED = 1

        @JvmStatic
        val instance = ActivityTracker()
    }
}
