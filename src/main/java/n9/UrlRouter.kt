package n9

import aa.DispatchUtils
import aa.RouteRequest

/** Routes a URL, noting where it came from (the request's where: 3 is a link from outside the app). */
object UrlRouter {
    @JvmStatic
    fun load(url: String, where: Int) {
        DispatchUtils.dispatch(RouteRequest(url).apply { this.where = where })
    }
}
