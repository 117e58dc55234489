package v8

import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.teltatra.novel.MainActivity
import t8.AppContext

/**
 * Tracks the activities that are alive; the application registers it at start.
 */
class ActivityTracker : Application.ActivityLifecycleCallbacks {
    private val activities = ArrayList<Activity>()
    private var current: Activity? = null

    /** Whether a main activity of the running application is alive. */
    fun hasMainActivity(): Boolean = synchronized(activities) {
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
    }

    override fun onActivityPaused(activity: Activity) {
        if (current === activity) current = null
    }

    override fun onActivityStopped(activity: Activity) {}
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

    companion object {
        @JvmStatic
        val instance = ActivityTracker()
    }
}
