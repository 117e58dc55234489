/*
 * Owns the list of third-party SDKs and passes app lifecycle calls on to them. Building the single
 * instance calls onCreate on every SDK. Main-activity start and new intents then reach each SDK in
 * list order, and as a cold-boot completion task it supplies an SdkTask that wraps this manager.
 */
package com.teltatra.thirdpartysdk

import android.app.Activity
import android.content.Intent
import com.teltatra.kernel.env.startup.complete.ColdBootCompleteTask
import com.teltatra.thirdparty.IThirdPartSdk
import com.tencent.common.manifest.annotation.CreateMethod
import com.tencent.common.manifest.annotation.ExtensionImpl
import com.tencent.common.manifest.annotation.ServiceImpl
import sdk.CrashSdk
import sdk.ReportSdk
import sdk.StatSdk
import sdk.PushSdk
import sdk.ThirdPartSdk
import t8.AppContext
import y6.TaskResult

@ServiceImpl(service = IThirdPartSdk::class, createMethod = CreateMethod.GET)
@ExtensionImpl(extension = ColdBootCompleteTask::class, createMethod = CreateMethod.GET)
class ThirdPartSdkManager: IThirdPartSdk, ColdBootCompleteTask {

    companion object {
        /**
         * Plain lazy is synchronized by default, so the SDK list and its onCreate calls run once
         * even with concurrent callers.
         */
        private val instanceLazy: Lazy<ThirdPartSdkManager> = lazy {
            ThirdPartSdkManager()
        }
        val instance: ThirdPartSdkManager
            @JvmStatic get() = instanceLazy.value
    }

    /**
     * The order of this list sets the order of every call passed on. AppsFlyImp joins as its
     * shared singleton, while the other SDKs, apart from StatSdk, are new objects.
     */
    internal val sdks: List<ThirdPartSdk> = mutableListOf(
        AppsFlyImp.instance,
        CrashSdk(),
        StatSdk,
        PushSdk() ,
        ReportSdk()
    )

    init {
        // Runs while the manager is being built, so all SDKs are created before any lifecycle call
        // can reach them.
        sdks.onEach { it.onCreate(AppContext.get()) }
    }

    override fun onMainActivityStart(activity: Activity) {
        sdks.onEach { it.onMainActivityStart(activity) }
    }

    override fun onNewIntent(intent: Intent, activity: Activity) {
        sdks.onEach { it.onNewIntent(intent, activity) }
    }

    override fun getPriority(): Int {
        return 0
    }

    override fun getName(): String {
        return "novel_thirdpart_sdk"
    }

    /**
     * Each call wraps this manager in a new SdkTask named after getName().
     */
    override fun createTask(): TaskResult {
        return SdkTask(this, getName())
    }
}
