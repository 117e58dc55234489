/*
 * Gives page JavaScript one entry point, nativeExec, which looks up a service by name, turns the
 * args string into a JSON object and returns whatever that service's exec produces. Services are
 * built on first use and kept in a map, so later calls with the same name reuse one instance.
 */
package com.teltatra.novel.settings.web.js

import android.text.TextUtils
import android.webkit.JavascriptInterface
import androidx.annotation.Keep
import jsapi.FeedbackJsService
import jsapi.JsHelper
import jsapi.JsService
import jsapi.QbJsService
import org.json.JSONException
import org.json.JSONObject
import kq.Logger

@Keep
class JsBridge(helper: JsHelper) {
    private val mHelper: JsHelper
    private var mServices: HashMap<String, JsService> = HashMap()

    init {
        mHelper = helper
    }

    /**
     * Only "qb" and "feedback" build a service; any other name returns null and nothing is cached
     * for it.
     */
    fun getService(name: String): JsService? {
        var service = mServices[name]
        if (service != null) {
            return service
        }
        if ("qb" == name) {
            service = QbJsService(mHelper)
        } else if ("feedback" == name) {
            service = FeedbackJsService(mHelper)
        }
        if (service != null) {
            synchronized(mServices) { mServices.put(name, service) }
        }
        return service
    }

    @JavascriptInterface
    @Throws(JSONException::class)
    fun nativeExec(
            serviceName: String,
            action: String,
            callbackId: String,
            args: String?
    ): String? {
        StringBuilder()
                .append("nativeExec ")
                .append(serviceName)
                .append(" ")
                .append(action)
                .append(" ")
                .append(callbackId)
                .append(" ")
                .append(args)
        val service = getService(serviceName)
        if (service != null) {
            var jsonArgs: JSONObject? = null
            // Null or empty args reach exec as null; text that is not a JSON object is logged, and
            // the call returns null without running the service.
            if (!TextUtils.isEmpty(args)) {
                try {
                    jsonArgs = JSONObject(args)
                } catch (ex: JSONException) {
                    Logger.log("OpenJsApi", ex.toString())
                    return null
                }
            }
            return service.exec(action, callbackId, jsonArgs)
        }
        return null
    }
}
