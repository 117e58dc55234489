package jsapi

import org.json.JSONObject
import t8.AppContext

/** The app's information for web pages: action "getVersion". */
class QbJsService(private val helper: JsHelper) : JsService {
    /**
     * Only getVersion is known; it answers at once and leaves the callback id unused.
     */
    override fun exec(action: String, callbackId: String, args: JSONObject?): String? = when (action) {
        "getVersion" -> JSONObject().put("versionCode", AppContext.getVersionCode()).toString()
        else -> null
    }
}
