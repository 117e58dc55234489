/*
 * Receives the remaining milliseconds at each tick, then the end.
 */
package timer

interface ReadTimerListener {
    fun onTimerTick(timeMillis: Long)

    fun onTimerFinish()
}
