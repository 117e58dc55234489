/*
 * Runs the boot-completed task as if in the service process. It checks the delayed main-activity
 * launch the task schedules, and the cancelling of that launch by an active event. A third test
 * runs the ANR tracker boot task.
 */
package com.teltatra.daemon.launch

import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Process
import com.teltatra.kernel.env.startup.complete.ColdBootCompleteTask
import com.teltatra.novel.MainActivity
import com.teltatra.novel.boot.business.AnrTrackerInitTask
import com.tencent.common.manifest.AppManifest
import eventbus.EventBusHolder
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import sd.ColdBootManager
import taskhandler.ThreadPolicy

@RunWith(RobolectricTestRunner::class)
class ProcBootCompletedTaskTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * The delayed launch is timed on this thread's looper, so the tests advance that looper, not
     * the main one.
     */
    private val looper = shadowOf(ThreadPolicy.SHORT_TIME_THREAD.looper)

    private fun runInServiceProcessAfterBoot() {
        // Listing this pid under the service process name makes the code see itself running there.
        val process = ActivityManager.RunningAppProcessInfo().apply {
            processName = "com.teltatra.novel:service"
            pid = Process.myPid()
        }
        shadowOf(app.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager).setProcesses(listOf(process))
        ColdBootManager.instance.onMainPageShown()
        ProcBootCompletedTask.getInstance().onTaskRun("ProcBootCompletedTask")
    }

    @Test
    fun launchesTheMainActivityOneMinuteAfterBoot() {
        runInServiceProcessAfterBoot()
        looper.idleFor(Duration.ofSeconds(59))
        assertNull(shadowOf(app).nextStartedActivity)
        // Nothing starts at 59 seconds and the launch comes at 60, so the delay is exactly one
        // minute.
        looper.idleFor(Duration.ofSeconds(1))
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(MainActivity::class.java.name, intent.component?.className)
        assertEquals("delay_launch", intent.getStringExtra("from"))
        // The flag is required because the activity is started from the application context, not
        // from an activity.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, intent.flags and Intent.FLAG_ACTIVITY_NEW_TASK)
    }

    @Test
    fun anActiveEventBeforeTheMinuteCancelsTheLaunch() {
        runInServiceProcessAfterBoot()
        looper.idleFor(Duration.ofSeconds(30))
        // Posting true on the event bus at 30 seconds cancels the pending launch; a further minute
        // brings nothing.
        EventBusHolder.getInstance().post(true, Bundle())
        looper.idleFor(Duration.ofMinutes(1))
        assertNull(shadowOf(app).nextStartedActivity)
    }

    @Test
    fun anrTrackerInitTaskRunsAndStaysInertWithoutTheNativeLibrary() {
        // single fails the test if no AnrTrackerInitTask or more than one is registered.
        val task = AppManifest.getInstance().getExtensions(ColdBootCompleteTask::class.java)
            .single { it is AnrTrackerInitTask }.createTask()
        task.run()
        assertEquals("AnrTrackerInitTask", task.name)
    }
}
