package analytics

import android.os.Bundle
import com.google.firebase.analytics.FirebaseAnalytics
import t8.AppContext

/** Tracks an analytics event with its values through Firebase Analytics. */
class AnalyticsEvent {
    fun track(eventName: String, data: Map<String, String>) {
        // Every value goes as a string parameter, so numbers arrive as text.
        val params = Bundle().apply { data.forEach { (key, value) -> putString(key, value) } }
        FirebaseAnalytics.getInstance(AppContext.getContext()).logEvent(eventName, params)
    }
}
