/*
 * Sets up the process at start: the app context, an activity tracker, the registry filled with
 * every module's table, and then the cold boot.
 */
package com.teltatra.novel

import android.app.Application
import com.teltatra.novel.account.AccountManifest
import com.teltatra.novel.boot.BootManifest
import com.teltatra.novel.crash.CrashManifest
import com.teltatra.novel.home.HomePageManifest
import com.teltatra.novel.message.MessageManifest
import com.teltatra.novel.recent.RecentManifest
import com.teltatra.novel.sdk.NovelSdkManifest
import com.teltatra.novel.settings.SettingPagesManifest
import com.teltatra.novel.setting.SettingManifest
import com.teltatra.novel.thirdparty.manifest.ThirdpartysdkManifest
import com.teltatra.operation.inappmessaging.InAppMessagingManifest
import com.teltatra.splash.manifest.SplashManifest
import com.tencent.common.manifest.AppManifest
import sd.ColdBootManager
import t8.AppContext
import v8.ActivityTracker

/**
 * The application: loads every module's table into the registry and starts the boot.
 */
class NovelApplication : Application() {
    override fun onCreate() {
        super.onCreate()
        // Comes first, since later code such as KBColorStateList and RoundRectDrawable resolves
        // colours through AppContext.getContext().
        AppContext.init(this)
        registerActivityLifecycleCallbacks(ActivityTracker.instance)
        // The tables must be loaded before startBoot, because the startup tasks, services and page
        // extensions are registered only through these tables.
        AppManifest.getInstance().load(
            listOf(
                HomePageManifest(), NovelSdkManifest(), SettingManifest(), ThirdpartysdkManifest(),
                InAppMessagingManifest(), SplashManifest(), BootManifest(), CrashManifest(), AccountManifest(),
                MessageManifest(), RecentManifest(), SettingPagesManifest(),
            )
        )
        // Starts the boot; it completes later, when MainActivity's onResume calls onMainPageShown.
        ColdBootManager.instance.startBoot()
    }
}
