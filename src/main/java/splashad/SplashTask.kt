package splashad

import android.view.Gravity
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import com.teltatra.kibo.widget.KBTextView
import com.teltatra.novel.R
import v8.ActivityTracker
import y6.TaskResult

/**
 * The ad splash: a placeholder screen over the current activity (there is no ad SDK here) that
 * goes on a tap or after two seconds.
 */
open class SplashTask(name: String = "splash_ad", private val textId: Int = R.string.splash_ad) : TaskResult(name) {
    override fun run() {
        // With no resumed activity the task does nothing, and no splash is shown later.
        val activity = ActivityTracker.instance.getCurrentActivity() ?: return
        // Views belong to the UI thread, and run may come on a pool thread.
        activity.runOnUiThread {
            val splash = KBTextView(activity).apply {
                text = activity.getString(textId)
                gravity = Gravity.CENTER
                textSize = 24f
                setTextColor(activity.getColor(R.color.splash_text))
                setBackgroundResource(R.color.splash_background)
                setOnClickListener { (parent as? ViewGroup)?.removeView(this) }
            }
            activity.addContentView(splash, ViewGroup.LayoutParams(MATCH_PARENT, MATCH_PARENT))
            // The tap and the timer remove it only while it still has a parent, so whichever comes
            // second does nothing.
            splash.postDelayed({ (splash.parent as? ViewGroup)?.removeView(splash) }, SHOW_MILLIS)
        }
    }

    private companion object {
        const val SHOW_MILLIS = 2000L
    }
}
