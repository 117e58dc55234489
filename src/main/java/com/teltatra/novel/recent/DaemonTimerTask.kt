package com.teltatra.novel.recent

import com.teltatra.kernel.env.startup.boot.OtherProcAlphaTaskWrapper
import com.tencent.common.manifest.EventMessage
import p10.EventBus
import w8.ThreadPools
import y6.TaskResult

/** The app's own schedule in the :service process: every hour it emits the timer event. */
class DaemonTimerTask : OtherProcAlphaTaskWrapper {
    override fun getName(): String = "daemon_timer_task"

    override fun createTask(): TaskResult = object : TaskResult(getName()) {
        override fun run() {
            // Posting this same task again keeps the hourly chain going, and the first run emits
            // at once.
            ThreadPools.main().postDelayed(this, PERIOD_MS)
            EventBus.getDefault().emit(EventMessage(EVENT), EventBus.BACKGROUND)
        }
    }

    companion object {
        /**
         * This must equal the event that RecentManifest routes to ContinueReadManager.onSchedule.
         */
        const val EVENT = "daemon_timer_schedule_job"
        /**
         * 60 × 60,000 ms = 3,600,000 ms, which is one hour.
         */
        const val PERIOD_MS = 60 * 60_000L
    }
}
