package jsapi

import android.webkit.WebView
import org.json.JSONObject

/** What the JavaScript services use of the web page: its context, and the page's callback by id. */
class JsHelper(private val webView: WebView) {
    val context get() = webView.context

    fun callback(callbackId: String, result: JSONObject) {
        // Posted to the view's thread; the id is quoted as a JavaScript string, and a page without
        // nativeCallback is skipped.
        webView.post { webView.evaluateJavascript("window.nativeCallback && window.nativeCallback(${JSONObject.quote(callbackId)}, $result)", null) }
    }
}
