/*
 * Implements IPreferencesSplashService: showSplash does not show anything itself but queues a new
 * SplashBootTask with ColdBootManager, and isSplashEnabled reads the flag from SplashConfig.
 */
package com.teltatra.novel.preferences.splash

import com.teltatra.account.IPreferencesSplashService
import com.tencent.common.manifest.annotation.CreateMethod
import com.tencent.common.manifest.annotation.ServiceImpl
import sd.ColdBootManager
import yi.SplashConfig
import zj.SplashBootTask

@ServiceImpl(createMethod = CreateMethod.NEW, service = IPreferencesSplashService::class)
class PreferencesSplashService: IPreferencesSplashService {
    override fun showSplash() {
        ColdBootManager.instance.addTask(SplashBootTask())
    }

    override fun isSplashEnabled(): Boolean {
        return SplashConfig.instance.isEnabled
    }
}
