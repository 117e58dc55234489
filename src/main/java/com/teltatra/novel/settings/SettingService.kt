/*
 * Gives one shared instance of the settings service. It reports whether the mode is enabled and
 * returns the settings string from SettingProvider.
 */
package com.teltatra.novel.settings

import com.teltatra.settings.ISettingService
import com.tencent.common.manifest.annotation.CreateMethod
import com.tencent.common.manifest.annotation.ServiceImpl
import provider.SettingProvider
import settingsui.SettingsStore

@ServiceImpl(createMethod = CreateMethod.GET, service = ISettingService::class)
object SettingService : ISettingService {

    override fun isEnabled(): Boolean {
        // Returns true only when the stored mode equals 1. Any other value counts as disabled.
        return SettingsStore.getMode() == 1
    }

    override fun getSettingString(): String {
        return SettingProvider.getString()
    }

    @JvmStatic
    fun getInstance(): SettingService = this

}
