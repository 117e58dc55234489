package task

import android.content.Context
import t8.AppContext

/** A book's task under a scheduler key; each run is counted, so the schedule knows it ran. */
class ScheduledTask(val key: String, val bookId: String) : Runnable {
    private fun prefs() = AppContext.getContext().getSharedPreferences("scheduled_tasks", Context.MODE_PRIVATE)

    fun getRunCount(): Int = prefs().getInt("$key/$bookId", 0)

    override fun run() {
        // Counts by key and book together; the same key for another book counts apart.
        prefs().edit().putInt("$key/$bookId", getRunCount() + 1).apply()
    }
}
