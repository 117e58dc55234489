/*
 * Sends each named event of a page to analytics, with no parameters attached.
 */
package stats

import analytics.AnalyticsEvent
import androidx.lifecycle.ViewModel

/** A page's analytics events. */
class StatsReporter : ViewModel() {
    fun reportEvent(eventName: String) {
        AnalyticsEvent().track(eventName, emptyMap())
    }
}
