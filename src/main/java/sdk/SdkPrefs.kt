/*
 * Each getPreferences call wraps the same private preferences file in a fresh Prefs, which only
 * reads and writes boolean flags by key.
 */
package sdk

import android.content.Context
import android.content.SharedPreferences
import t8.AppContext

/** The SDKs' flags, kept in the shared preferences "third_part_sdk". */
object SdkPrefs {
    fun getPreferences(): Prefs =
        Prefs(AppContext.get().getSharedPreferences("third_part_sdk", Context.MODE_PRIVATE))

    class Prefs(private val prefs: SharedPreferences) {
        fun getBoolean(key: String, default: Boolean): Boolean = prefs.getBoolean(key, default)

        fun setBoolean(key: String, value: Boolean) {
            // apply writes to disk in the background, but a read made right after already sees the
            // new value.
            prefs.edit().putBoolean(key, value).apply()
        }
    }
}
