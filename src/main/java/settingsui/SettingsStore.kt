package settingsui

import android.content.Context
import t8.AppContext

/** The settings mode stored on the device: 1 turns the settings on. */
object SettingsStore {
    const val KEY_MODE = "mode"

    /**
     * Public because SettingProvider reads every key of this file.
     */
    fun prefs() = AppContext.getContext().getSharedPreferences("settings", Context.MODE_PRIVATE)

    /**
     * 0 when no mode is stored.
     */
    @JvmStatic
    fun getMode(): Int = prefs().getInt(KEY_MODE, 0)
}
