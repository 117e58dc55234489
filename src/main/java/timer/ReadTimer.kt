/*
 * Counts down on the main-thread handler. Each tick subtracts the real time since the last resume
 * or tick, so late ticks don't make the count drift.
 */
package timer

import android.os.SystemClock
import w8.ThreadPools

/** A countdown of the total time that ticks every interval while it runs; pause keeps what is left. */
class ReadTimer(private val totalTime: Long, private val interval: Long, private val listener: ReadTimerListener) {
    private var remaining = totalTime
    /**
     * -1 means paused or finished; any other value is the elapsed-realtime of the last resume or
     * tick.
     */
    private var resumedAt = -1L
    private val tick = object : Runnable {
        override fun run() {
            val now = SystemClock.elapsedRealtime()
            remaining -= now - resumedAt
            resumedAt = now
            if (remaining <= 0) {
                resumedAt = -1L
                listener.onTimerFinish()
            } else {
                listener.onTimerTick(remaining)
                // Never waits past the end: with a 1000 ms interval and 300 ms left, the next tick
                // comes in 300 ms.
                ThreadPools.main().postDelayed(this, minOf(interval, remaining))
            }
        }
    }

    fun resume() {
        // Skips when already running, which would post a second tick, or when nothing is left.
        if (resumedAt >= 0 || remaining <= 0) return
        resumedAt = SystemClock.elapsedRealtime()
        ThreadPools.main().postDelayed(tick, minOf(interval, remaining))
    }

    fun pause() {
        if (resumedAt < 0) return
        ThreadPools.main().removeCallbacks(tick)
        remaining -= SystemClock.elapsedRealtime() - resumedAt
        resumedAt = -1L
    }

    fun getTotalTime(): Long = totalTime

    fun getRemainingTime(): Long = remaining
}
