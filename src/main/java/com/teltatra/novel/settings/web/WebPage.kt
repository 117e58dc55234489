/*
 * Shows a URL in a JavaScript-enabled WebView that exposes two bridge objects. The page returns
 * this WebView as its view and destroys it along with itself.
 */
package com.teltatra.novel.settings.web

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.webkit.WebView
import com.teltatra.framework.page.Page
import com.teltatra.novel.settings.web.js.JsBridge
import com.teltatra.novel.settings.web.js.OpenJsBridge
import jsapi.JsHelper

/** A web page in a WebView, with the app's JavaScript bridges. */
@SuppressLint("SetJavaScriptEnabled", "JavascriptInterface")
class WebPage(context: Context, url: String) : Page(context, url) {
    val webView = WebView(context).apply {
        settings.javaScriptEnabled = true
        // Both bridges are added before loadUrl, so scripts in the first loaded page can already
        // reach them under these global names.
        addJavascriptInterface(JsBridge(JsHelper(this)), JS_BRIDGE)
        addJavascriptInterface(OpenJsBridge(), OPEN_JS_BRIDGE)
        loadUrl(url)
    }

    override fun getView(): View = webView

    override fun destroy() {
        super.destroy()
        webView.destroy()
    }

    companion object {
        const val JS_BRIDGE = "jsBridge"
        const val OPEN_JS_BRIDGE = "openJsBridge"
    }
}
