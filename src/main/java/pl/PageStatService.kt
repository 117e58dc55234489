package pl

import analytics.AnalyticsEvent

/** A page's component that reports its events to analytics. */
class PageStatService {
    fun report(eventName: String, data: Map<String, String>) {
        // Each report makes a new AnalyticsEvent; nothing is batched here.
        AnalyticsEvent().track(eventName, data)
    }
}
