package com.teltatra.account

import com.tencent.common.manifest.annotation.Service

/** Shows the splash that asks for the user's reading preferences. */
@Service
interface IPreferencesSplashService {
    fun showSplash()

    fun isSplashEnabled(): Boolean
}
