package uj

import android.content.Context
import t8.AppContext

/** How many times the notification permission was asked for at run time. */
class PermissionPrefs private constructor() {
    private fun prefs() = AppContext.getContext().getSharedPreferences("notify_permission", Context.MODE_PRIVATE)

    /**
     * Not cached: each get reads the preferences, so the count outlives the process.
     */
    var requestCount: Int
        get() = prefs().getInt("request_count", 0)
        set(value) = prefs().edit().putInt("request_count", value).apply()

    companion object {
        @JvmStatic
        val instance = PermissionPrefs()
    }
}
