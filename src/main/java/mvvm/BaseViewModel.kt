package mvvm

import aa.RouteBuilder
import analytics.AnalyticsEvent
import android.content.Context
import androidx.lifecycle.ViewModel
import t8.AppContext

/** A page's view model: the app context, the router, analytics, and the page's pause, load and destroy. */
abstract class BaseViewModel : ViewModel() {
    fun context(): Context = AppContext.getContext()

    fun navigator(): RouteBuilder? = RouteBuilder.instance

    fun report(eventName: String, data: Map<String, String>) {
        AnalyticsEvent().track(eventName, data)
    }

    open fun onPause() {}

    open fun onLoadFinished() {}

    open fun onDestroy() {}
}
