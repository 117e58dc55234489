package com.teltatra.novel

import aa.RouteBuilder
import android.content.Intent
import android.os.Bundle
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import cq.UrlUtils
import da.WindowController
import qd.UrlMatcher

/**
 * The main activity: holds the window and routes the intent's URL, home when it has none.
 */
class MainActivity : AppCompatActivity() {
    private lateinit var windowController: WindowController

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val container = FrameLayout(this)
        setContentView(container)
        windowController = WindowController(this, container)
        route(intent)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        route(intent)
    }

    /** A web link goes to the URL handlers first, since the business dispatcher ends web URLs. */
    private fun route(intent: Intent) {
        val url = intent.dataString ?: HOME_URL
        if (UrlUtils.isHttpUrl(url) && UrlMatcher.matches(url, intent.extras)) {
            return
        }
        RouteBuilder.instance.route(url).withExtras(intent.extras).dispatch()
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        if (!windowController.back()) {
            super.onBackPressed()
        }
    }

    override fun onDestroy() {
        windowController.destroy()
        super.onDestroy()
    }

    companion object {
        const val HOME_URL = "novelup://home"
    }
}
