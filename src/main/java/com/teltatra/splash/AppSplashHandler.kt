/*
 * Serves the ad splash by queueing a new SplashTask on the cold-boot manager; the manager decides
 * when the task runs.
 */
package com.teltatra.splash

import com.teltatra.boot.ADSplashService
import com.tencent.common.manifest.annotation.CreateMethod
import com.tencent.common.manifest.annotation.ServiceImpl
import splashad.SplashTask
import sd.ColdBootManager

@ServiceImpl(service = ADSplashService::class, createMethod = CreateMethod.NEW)
class AppSplashHandler : ADSplashService {

    override fun startSplash() {
        ColdBootManager.instance.addTask(SplashTask())
    }
}
