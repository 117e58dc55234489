package jsapi

import org.json.JSONObject

/** A service of the JavaScript bridge: it runs an action and gives its result as text, or null for an unknown action. */
interface JsService {
    /**
     * Null means this service does not know the action.
     */
    fun exec(action: String, callbackId: String, args: JSONObject?): String?
}
