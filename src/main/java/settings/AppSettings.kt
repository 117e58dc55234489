/*
 * Reads and writes boolean flags in the private app_settings preferences. It also keeps a
 * once-a-day report marker stored as today's ISO date.
 */
package settings

import t8.AppContext
import java.time.LocalDate

/** App-wide flags kept in the preferences. */
object AppSettings {
    private const val PREFERENCES = "app_settings"
    private const val KEY_REPORTED_DAY = "library_reported_day"

    /**
     * Mode 0 is Context.MODE_PRIVATE.
     */
    private val preferences get() = AppContext.getContext().getSharedPreferences(PREFERENCES, 0)

    @JvmStatic
    fun getBoolean(key: String, default: Boolean): Boolean = preferences.getBoolean(key, default)

    @JvmStatic
    fun setBoolean(key: String, value: Boolean) {
        preferences.edit().putBoolean(key, value).apply()
    }

    /** Whether the library was reported today. */
    @JvmStatic
    fun hasReportedToday(): Boolean = preferences.getString(KEY_REPORTED_DAY, null) == LocalDate.now().toString()

    @JvmStatic
    fun setReportedToday(value: Boolean) {
        // true stores today's ISO date, so hasReportedToday turns false again the next day. false
        // stores null, which removes the key.
        preferences.edit().putString(KEY_REPORTED_DAY, if (value) LocalDate.now().toString() else null).apply()
    }
}
