package eo

import android.content.Context
import t8.AppContext

/** The app's general preferences. */
class PrefsHolder private constructor() {
    /**
     * Looked up on each call. The platform caches the preferences file, so this stays cheap.
     */
    private fun prefs() = AppContext.getContext().getSharedPreferences("app_prefs", Context.MODE_PRIVATE)

    fun getInt(key: String, default: Int): Int = prefs().getInt(key, default)

    fun putInt(key: String, value: Int) {
        // apply writes to disk in the background. A getInt right after already sees the value.
        prefs().edit().putInt(key, value).apply()
    }

    companion object {
        @JvmStatic
        val instance = PrefsHolder()
    }
}
