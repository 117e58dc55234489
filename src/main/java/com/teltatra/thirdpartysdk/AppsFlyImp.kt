/*
 * Connects the AppsFlyer SDK and Firebase Analytics to app events. start sets up AppsFlyer with
 * this object as both its conversion listener and its deep-link listener, then registers for
 * ad-exposure callbacks. Chapter views and the first five "show1" exposures become analytics
 * events through logEventOnce, and a preference flag lets each event name be sent only once. Deep
 * links that are found are passed to the novel router.
 */
package com.teltatra.thirdpartysdk

import android.app.Activity
import android.content.Context
import com.appsflyer.AppsFlyerConversionListener
import com.appsflyer.AppsFlyerLib
import com.appsflyer.deeplink.DeepLinkListener
import com.appsflyer.deeplink.DeepLinkResult
import com.teltatra.novel.content.INovelContentExtension
import com.google.firebase.analytics.FirebaseAnalytics
import com.tencent.common.manifest.annotation.CreateMethod
import com.tencent.common.manifest.annotation.ExtensionImpl
import v8.ActivityTracker
import adstat.AppLifecycle
import adstat.ExposureEvent
import adstat.ThirdPartListener
import sdk.SdkPrefs
import sdk.ThirdPartSdk
import kotlin.LazyThreadSafetyMode
import kq.Logger
import novelrouter.NovelUpRouter
import yk.AccountEvent
import t8.AppContext

/**
 * The constructor is private and instance is the only way to get an object, so the manager and the
 * extension lookup share one object.
 */
@ExtensionImpl(extension = INovelContentExtension::class, createMethod = CreateMethod.GET)
class AppsFlyImp private constructor() : AppsFlyerConversionListener, DeepLinkListener, ThirdPartSdk, INovelContentExtension, ThirdPartListener {
    override fun onCreate(context: Context) {  }

    private val appKey = "YOUR_APPSFLYER_DEV_KEY"

    /**
     * Counts up from 1 to 5 as ads are shown and lives only in memory. Across restarts, the stored
     * flags in logEventOnce stop names that were already sent from being sent again.
     */
    private var showCount = 1

    companion object {
        private val instanceLazy: Lazy<AppsFlyImp> = lazy(LazyThreadSafetyMode.SYNCHRONIZED) { AppsFlyImp() }
        val instance: AppsFlyImp
            @JvmStatic get() = instanceLazy.value
    }

    override fun onChapterShown(book: AccountEvent) {
        super.onChapterShown(book)
        logEventOnce("first_read")
    }

    /**
     * The deep-link subscription is made before start so that links are delivered to this
     * listener. start is skipped when no activity is current.
     */
    override fun start() {
        AppsFlyerLib.getInstance().init(appKey, this, AppContext.get())
        AppsFlyerLib.getInstance().subscribeForDeepLink(this)
        val activity = ActivityTracker.instance.getCurrentActivity()
        if (activity != null) {
            AppsFlyerLib.getInstance().start(activity)
        }
        AppLifecycle.register(this)
    }

    /**
     * Only "show1" events count. Each one is logged as adexposure_1, adexposure_2 and so on, until
     * showCount reaches 6 after the fifth.
     */
    override fun onAdExposure(event: ExposureEvent) {
        if (event.name == "show1" && showCount<=5) {
            logEventOnce("adexposure_$showCount")
            showCount++
        }
    }

    /**
     * The flag key_<event> defaults to true. It is cleared only after both SDKs are sent the
     * event, so for example "first_read" goes out once and later chapters send nothing.
     */
    private fun logEventOnce(event: String) {
        if (SdkPrefs.getPreferences().getBoolean("key_$event", true)) {
            val firebaseAnalytics = FirebaseAnalytics.getInstance(AppContext.get())
            firebaseAnalytics.logEvent(event, null)
            AppsFlyerLib.getInstance().logEvent(AppContext.get(), event, mutableMapOf())
            SdkPrefs.getPreferences().setBoolean("key_$event", false)
        }
    }


    /**
     * map is used here only for its logging side effect; a null map logs nothing.
     */
    override fun onAppOpenAttribution(map: MutableMap<String, String>?) {
        map?.map { Logger.log("AppsFlyImp", "onAppOpen_attribute: ${it.key} = ${it.value}") }
    }

    override fun onAttributionFailure(error: String?) {
        Logger.logWarn("AppsFlyImp", "error onAttributionFailure :  $error")
    }

    override fun onConversionDataFail(error: String?) {
        Logger.logWarn("AppsFlyImp", "error onConversionDataFail :  $error")
    }

    override fun onConversionDataSuccess(map: MutableMap<String, Any>?) {
        map?.map { Logger.logError("AppsFlyImp", "conversion_attribute:  ${it.key} = ${it.value}") }
    }

    /**
     * Only a FOUND result with a non-null deep-link value is routed; any other status is dropped.
     */
    override fun onDeepLinking(deepLinkResult: DeepLinkResult) {
        if (deepLinkResult.status == DeepLinkResult.Status.FOUND) {
            val deepLinkValue =  deepLinkResult.deepLink.deepLinkValue
            Logger.logWarn("AppsFlyImp", "get deepLink : $deepLinkValue")
            deepLinkValue?.also { NovelUpRouter.route(it, 2) }
        }
    }

    override fun onMainActivityStart(activity: Activity) {}

}
