package jsapi

import analytics.AnalyticsEvent
import org.json.JSONObject

/** Feedback from a web page: action "submit" reports its "content"; the page hears the result by its callback id. */
class FeedbackJsService(private val helper: JsHelper) : JsService {
    override fun exec(action: String, callbackId: String, args: JSONObject?): String? {
        // Only submit is handled; null marks any other action as unknown.
        if (action != "submit") return null
        AnalyticsEvent().track("feedback_submit", mapOf("content" to args?.optString("content").orEmpty()))
        // Result 0 goes both to the page's callback and back as text.
        val result = JSONObject().put("result", 0)
        helper.callback(callbackId, result)
        return result.toString()
    }
}
