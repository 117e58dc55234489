package rf

import gg.SyncRequest
import hg.NovelRepository
import sf.SyncConfig
import w8.ThreadPools

/**
 * When the queued changes go to the server: a short while after a change, at once, and, once
 * started, every period. A first sync queues every book of the library whole.
 */
object SyncScheduler {
    const val DELAY_MS = 30_000L
    const val PERIOD_MS = 15 * 60_000L

    /**
     * One shared Runnable, so removeCallbacks can cancel a pending send.
     */
    private val send = Runnable { NovelRepository.instance.getSyncManager().send() }
    private val periodic: Runnable = Runnable {
        send.run()
        // Reposts itself, so after startSync it sends every 15 minutes.
        ThreadPools.main().postDelayed(this.periodic, PERIOD_MS)
    }

    @JvmStatic
    @JvmOverloads
    fun scheduleSync(sendImmediately: Boolean = false, first: Boolean = false) {
        val repository = NovelRepository.instance
        if (first) {
            repository.getBooks().forEach { repository.getSyncManager().addRequest(SyncRequest(SyncConfig.WHOLE_CHANGED, it.bookId)) }
        }
        // Each new change pushes the pending send back 30 seconds, so a burst of changes goes in
        // one send.
        ThreadPools.main().removeCallbacks(send)
        if (sendImmediately) send.run() else ThreadPools.main().postDelayed(send, DELAY_MS)
    }

    @JvmStatic
    fun startSync() {
        // Removed first, so a second startSync still keeps a single loop.
        ThreadPools.main().removeCallbacks(periodic)
        ThreadPools.main().postDelayed(periodic, PERIOD_MS)
    }
}
