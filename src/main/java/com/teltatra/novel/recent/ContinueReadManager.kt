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
     * Single-flight flag. While it is true, requestContinueRead returns without doing anything.
     */
    private var running = false
    private fun shouldContinueRead(event: AccountEvent): Boolean {
        val param = ContinueReadState
        // State belongs to one book, so an event for another book resets it.
        if (param.getBookId() != null && !TextUtils.equals(event.getBookId(), param.getBookId())) {
            param.reset()
        }
        val current = Calendar.getInstance()
        val currentHour = current[Calendar.HOUR_OF_DAY]
        // Window is 8..23 inclusive, i.e. 08:00 through 23:59 local time.
        val isNightTime = currentHour in 8..23
        val isExitReadBefore2Hour = System.currentTimeMillis() - event.getLastReadTime() > TimeUnit.HOURS.toMillis(2)
        val isNever = param.isDisabled()
        // At most 3 shows until the state is reset.
        val isUnderLimit = param.getShowCount() < 3
        return isNightTime && isExitReadBefore2Hour && !isNever && isUnderLimit
    }

    private fun doContinueRead(source: ContinueReadSource) {
        val account = HistoryManager.getAccountEvent()
        if (account != null) {
            if (shouldContinueRead(account)) {
                RequestParams.send(account, source, ContinueReadCallback)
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
        if (running) {
            return
        }
        running = true
        // The checks and the send run on the task executor, off the caller's thread.
        ThreadPools.getExecutor().execute { doContinueRead(source) }
    }

    @JvmStatic
    fun getInstance(): ContinueReadManager = this

    @EventReceiver(
            createMethod = CreateMethod.GET, eventName = "daemon_timer_schedule_job", processName = ":service"
    )
    /**
     * Timer events in the ":service" process use the default LOCAL source.
     */
    fun onSchedule(eventMessage: EventMessage) {
        requestContinueRead()
    }
}
