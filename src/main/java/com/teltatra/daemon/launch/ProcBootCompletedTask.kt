/*
 * Schedules a one-shot delayed launch after a process finishes booting, and cancels it if an
 * active bus event comes first. onTaskRun queues message 100 on the short-time scheduler one
 * minute ahead and registers this singleton as a bus listener. When the message fires,
 * handleMessage launches only in a process whose name contains "service" and only if the boot flag
 * is set, then unregisters. onEvent drops the pending message when the event is active and
 * unregisters in every case.
 */
package com.teltatra.daemon.launch

import android.os.Bundle
import android.util.Log
import bootlaunch.BootDelayLauncher
import bootlaunch.BootFlagChecker
import com.teltatra.kernel.env.event.OtherProcBootCompletedTask
import com.tencent.common.manifest.annotation.CreateMethod
import com.tencent.common.manifest.annotation.ExtensionImpl
import eventbus.BusEventListener
import eventbus.EventBusHolder
import kq.ProcessUtils
import taskhandler.ProcTask
import taskhandler.TaskMessage
import taskhandler.TaskScheduler
import taskhandler.ThreadPolicy
import t8.AppContext

@ExtensionImpl(extension = OtherProcBootCompletedTask::class, createMethod = CreateMethod.GET)
class ProcBootCompletedTask private constructor() : OtherProcBootCompletedTask,
    ProcTask, BusEventListener {

    companion object {
        @JvmField
        val INSTANCE = ProcBootCompletedTask()
        /**
         * INSTANCE must be declared above this line, because companion properties initialize in
         * order and the scheduler takes it as its handler.
         */
        private val scheduler = TaskScheduler(ThreadPolicy.SHORT_TIME_THREAD, INSTANCE)

        @JvmStatic
        fun getInstance(): ProcBootCompletedTask = INSTANCE

        // Posts message 100, which triggers the delayed launch after one minute.
        private fun scheduleDelayedLaunch() {
            // 1 * 60 * 1000 = 60,000 ms, which is one minute.
            val delayTime = 1*60*1000.toLong()
            scheduler.sendEmptyMessageDelayed(100, delayTime)
        }
    }

    override fun handleMessage(message: TaskMessage): Boolean {
        if (message.what == 100) {
            val isBootCompleted = BootFlagChecker.isBootCompleted()
            if (ProcessUtils.getProcessName().contains("service") && isBootCompleted) {
                val appContext = AppContext.getContext()
                val option = Bundle().apply {
                    putString("from", "delay_launch")
                }
                BootDelayLauncher.launch(appContext, option)
            }
            // Unregisters even when the launch was skipped, so a later bus event can no longer
            // reach this task.
            EventBusHolder.getInstance().removeListener(this)
        }
        // Reports every message as handled, including ids other than 100, which do nothing here.
        return true
    }

    override fun onTaskRun(name: String) {
        Log.d("ProcBootCompletedTask", "onTaskRun...")
        // The launch is queued before the listener is added, so an active event always finds it
        // to cancel.
        scheduleDelayedLaunch()
        EventBusHolder.getInstance().addListener(this)
    }

    override fun onEvent(active: Boolean, data: Bundle) {
        if (active) {
            // An inactive event leaves the pending launch in place but still ends listening below.
            if (scheduler.hasMessages(100)) {
                scheduler.removeMessages(100)
            }
        }
        EventBusHolder.getInstance().removeListener(this)
    }
}
