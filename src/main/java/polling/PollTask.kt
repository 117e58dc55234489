package polling

import w8.ThreadPools

/** Runs its callback every period on the main thread, from start until stop. */
class PollTask(private val period: Long = PERIOD_MS, private val callback: Runnable) {
    private val tick = object : Runnable {
        override fun run() {
            callback.run()
            // Reposts itself after each run, so the runs go on until stop.
            ThreadPools.main().postDelayed(this, period)
        }
    }

    fun start() {
        // The first run comes one period after start, not at once.
        ThreadPools.main().postDelayed(tick, period)
    }

    fun stop() {
        ThreadPools.main().removeCallbacks(tick)
    }

    companion object {
        /**
         * Five minutes.
         */
        const val PERIOD_MS = 5 * 60_000L
    }
}
