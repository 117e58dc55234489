package com.teltatra.settings

import com.tencent.common.manifest.annotation.Service

/** The app's settings: whether they are on, and all of them as text. */
@Service
interface ISettingService {
    fun isEnabled(): Boolean

    fun getSettingString(): String
}
