package prefs

import android.content.Context
import on.ConfigReader
import t8.AppContext

/** The feedback settings: the configuration's switch, and the app version the feedback was last asked in. */
object SettingsStore {
    private fun prefs() = AppContext.getContext().getSharedPreferences("feedback", Context.MODE_PRIVATE)

    @JvmStatic
    fun isFeedbackEnabled(): Boolean = ConfigReader.getBoolean("feedback", false)

    @JvmStatic
    fun getLastFeedbackVersion(): Int = prefs().getInt("last_version", -1)

    @JvmStatic
    fun setLastFeedbackVersion(version: Int) {
        // apply writes in the background; a read right after already sees the new value.
        prefs().edit().putInt("last_version", version).apply()
    }
}
