package novelrouter

import aa.DispatchUtils
import aa.RouteRequest

/** Opens a URL through the router with the given open mode. */
object NovelUpRouter {
    fun route(url: String, openMode: Int) {
        DispatchUtils.dispatch(RouteRequest(url).apply { this.openMode = openMode })
    }
}
