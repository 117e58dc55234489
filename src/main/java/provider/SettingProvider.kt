package provider

import org.json.JSONObject
import settingsui.SettingsStore

/** The stored settings as JSON text. */
object SettingProvider {
    @JvmStatic
    fun getString(): String = JSONObject(SettingsStore.prefs().all).toString()
}
