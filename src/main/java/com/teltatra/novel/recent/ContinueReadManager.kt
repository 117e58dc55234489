/*
 * Decides, on a background thread, whether to send a continue-read request for the last book in
 * the reading history. The running flag lets only one request proceed until it is cleared, either
 * here when the request is declined or through setRunning.
 */
package com.teltatra.novel.recent

import android.text.TextUtils
import com.tencent.common.manifest.EventMessage
import com.tencent.common.manifest.annotation.CreateMethod
import com.tencent.common.manifest.annotation.EventReceiver
import continueread.ContinueReadSource
import w8.ThreadPools
import history.HistoryManager
import java.util.Calendar
import java.util.concurrent.TimeUnit
import yk.AccountEvent
import remind.RequestParams
import state.ContinueReadState

object ContinueReadManager {
    /**
     * Set before the background work is queued, so repeated calls while one is in flight return at
     * once.
     */
    private var running = false
    private fun shouldContinueRead(event: AccountEvent): Boolean {
        val readState = ContinueReadState
        // A stored state for a different book is reset, so the display count and disabled flag
        // apply per book.
        if (readState.getBookId() != null && !TextUtils.equals(event.getBookId(), readState.getBookId())) {
            readState.reset()
        }
        val current = Calendar.getInstance()
        val currentHour = current[Calendar.HOUR_OF_DAY]
        // The range is inclusive: 23:59 counts and 00:30 does not.
        val isInWindow = currentHour in 8..23
        // The last read must have been more than two hours ago.
        val isExitReadBefore2Hour = System.currentTimeMillis() - event.getLastReadTime() > TimeUnit.HOURS.toMillis(2)
        val isNever = readState.isDisabled()
        // Allows at most three displays for the current book.
        val isUnderLimit = readState.getShowCount() < 3
        return isInWindow && isExitReadBefore2Hour && !isNever && isUnderLimit
    }

    private fun doContinueRead(source: ContinueReadSource) {
        val book = HistoryManager.getLastReadBook()
        if (book != null) {
            if (shouldContinueRead(book)) {
                RequestParams.send(book, source, ContinueReadCallback)
            } else {
                // Cleared when declined. After a send it stays true until setRunning(false)
                // is called.
                running = false
            }
        } else {
            // No reading history: nothing to send, so the next request may run.
            running = false
        }
    }

    @JvmStatic
    fun setRunning(running: Boolean) {
        ContinueReadManager.running = running
    }

    fun requestContinueRead(source: ContinueReadSource = ContinueReadSource.LOCAL) {
        // Drops the request, including its source, if one is already in progress.
        if (running) {
            return
        }
        running = true
        // The history lookup and the send run on the thread pool, not on the caller's thread.
        ThreadPools.getExecutor().execute { doContinueRead(source) }
    }

    @JvmStatic
    fun getInstance(): ContinueReadManager = this

    @EventReceiver(
            createMethod = CreateMethod.GET, eventName = "daemon_timer_schedule_job", processName = ":service"
    )
    /**
     * Scheduled runs use the default LOCAL source.
     */
    fun onSchedule(eventMessage: EventMessage) {
        requestContinueRead()
    }
}
