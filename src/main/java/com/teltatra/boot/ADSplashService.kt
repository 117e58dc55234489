package com.teltatra.boot

import com.tencent.common.manifest.annotation.Service

/** Shows the ad splash at start. */
@Service
interface ADSplashService {
    fun startSplash()
}
