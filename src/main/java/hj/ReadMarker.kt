package hj

import android.content.Context
import t8.AppContext

/** The ids of the comments read on this device, so that a new sync keeps them read. */
object ReadMarker {
    private const val PREFS = "comment_read"

    private fun prefs() = AppContext.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE)

    @JvmStatic
    fun markRead(id: String) {
        // Each read comment id is its own boolean key; nothing here removes them.
        prefs().edit().putBoolean(id, true).apply()
    }

    @JvmStatic
    fun isRead(id: String): Boolean = prefs().getBoolean(id, false)
}
