package com.teltatra.novel

import aa.RouteBuilder
import android.content.Intent
import android.os.Bundle
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import b9.ServiceManager
import com.teltatra.account.IPreferencesSplashService
import com.teltatra.boot.ADSplashService
import com.teltatra.boot.IExitExtension
import com.teltatra.boot.IIntentCallExtension
import com.teltatra.boot.IIntentStatisticExtension
import com.teltatra.thirdparty.IThirdPartSdk
import com.tencent.common.manifest.AppManifest
import cq.UrlUtils
import da.WindowController
import eventbus.EventBusHolder
import qd.UrlMatcher
import sd.ColdBootManager

/**
 * The main activity: holds the window and routes the intent's URL, home when it has none; it
 * starts the splashes, and its first resume completes the cold boot.
 */
class MainActivity : AppCompatActivity() {
    private lateinit var windowController: WindowController

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val container = FrameLayout(this)
        setContentView(container)
        // Must be set before anything else runs, since it is lateinit and onBackPressed and
        // onDestroy read it.
        windowController = WindowController(this, container)
        // Reported before routing, so statistics see the intent even when a URL handler takes it.
        report(intent)
        route(intent)
        // Only ACTION_MAIN intents reach the intent call extensions, and only the first that wants
        // the intent handles it.
        if (intent.action == Intent.ACTION_MAIN) {
            AppManifest.getInstance().getExtensions(IIntentCallExtension::class.java).firstOrNull { it.shouldHandleIntent(intent) }?.onIntentCall(intent)
        }
        ServiceManager.getService(IThirdPartSdk::class.java)?.onMainActivityStart(this)
        ServiceManager.getService(ADSplashService::class.java)?.startSplash()
        // The splash shows only when the service exists and reports it enabled.
        ServiceManager.getService(IPreferencesSplashService::class.java)?.takeIf { it.isSplashEnabled() }?.showSplash()
    }

    /** The main page shows: the cold boot completes, and the user is active. */
    override fun onResume() {
        super.onResume()
        // This is called on every resume, not only the first.
        ColdBootManager.instance.onMainPageShown()
        EventBusHolder.getInstance().post(true, Bundle())
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        report(intent)
        route(intent)
        ServiceManager.getService(IThirdPartSdk::class.java)?.onNewIntent(intent, this)
    }

    /** Each intent goes to the statistic extensions that match it. */
    private fun report(intent: Intent) {
        AppManifest.getInstance().getExtensions(IIntentStatisticExtension::class.java).filter { it.isMatch(intent) }.forEach { it.report(intent) }
    }

    /** A web link goes to the URL handlers first, since the business dispatcher ends web URLs. */
    private fun route(intent: Intent) {
        // An intent without data opens the home page.
        val url = intent.dataString ?: HOME_URL
        // Routing stops here only for an http URL that the URL handlers take. Every other URL goes
        // to the router.
        if (UrlUtils.isHttpUrl(url) && UrlMatcher.matches(url, intent.extras)) {
            return
        }
        // The intent's extras, which may be null, travel with the route.
        RouteBuilder.instance.route(url).withExtras(intent.extras).dispatch()
    }

    /** Back goes back a page; leaving the app is first offered to the exit extensions, any of which may keep the user. */
    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        // Exit extensions are asked only when no page is left to go back to. none() stops at the
        // first one that returns true, and the app stays open.
        if (!windowController.back() && AppManifest.getInstance().getExtensions(IExitExtension::class.java).none { it.onExit() }) {
            super.onBackPressed()
        }
    }

    override fun onDestroy() {
        // The window is torn down before super, while the activity is still alive.
        windowController.destroy()
        super.onDestroy()
    }

    companion object {
        const val HOME_URL = "novelup://home"
    }
}
