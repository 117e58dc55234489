/*
 * Logs statistics events through one shared instance, one info line for each report.
 */
package a7

import kq.Logger

/**
 * Reports statistics events with their values.
 */
class StatisticsManager private constructor() {
    fun report(event: String, values: Map<String, String>) {
        // Sorting the keys keeps the line stable: values {b=2, a=1} log as {a=1, b=2}.
        Logger.logInfo(TAG, "$event ${values.toSortedMap()}")
    }

    companion object {
        const val TAG = "StatisticsManager"
        private val instance = StatisticsManager()

        @JvmStatic
        fun getInstance(): StatisticsManager = instance
    }
}
