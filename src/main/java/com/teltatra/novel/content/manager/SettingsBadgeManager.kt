/*
 * Holds a list of versioned tasks, seeded with one UnlockSyncTask, and runs them at most once,
 * recording badge version 1 in NovelSettings so that later calls return early. The class also
 * serves as a ColdBootCompleteTask named novel_settings with priority 0.
 */
package com.teltatra.novel.content.manager

import badge.VersionTask
import y6.TaskResult
import com.teltatra.kernel.env.startup.complete.ColdBootCompleteTask
import com.tencent.common.manifest.annotation.CreateMethod
import com.tencent.common.manifest.annotation.ExtensionImpl
import cm.NovelSettings

@ExtensionImpl(extension = ColdBootCompleteTask::class, createMethod = CreateMethod.GET)
class SettingsBadgeManager: ColdBootCompleteTask {
    private val tasks = ArrayList<VersionTask>()

    constructor() {
        tasks.add(UnlockSyncTask())
    }

    companion object {
        /**
         * LazyThreadSafetyMode.NONE builds the instance on the first getInstance call without any
         * locking.
         */
        private val lazyInstance by lazy(LazyThreadSafetyMode.NONE) { SettingsBadgeManager() }

        @JvmStatic
        fun getInstance(): SettingsBadgeManager = lazyInstance
    }

    fun runPendingTasks() {
        val storedVersion = NovelSettings.getBadgeVersion()
        if (storedVersion >= 1) {
            return
        }
        tasks.forEach { task ->
            val from = task.fromVersion
            val to = task.toVersion
            // A task is skipped when its range is empty or the stored version already reaches its
            // target; for example, with stored version 0, a task going from 0 to 1 runs.
            if (from >= to || storedVersion >= to) return@forEach
            task.run()
        }
        if (storedVersion < 1) {
            NovelSettings.setBadgeVersion(1)
        }
    }

    override fun createTask(): TaskResult {
        return NovelHistoryController(this, getName())
    }

    override fun getName(): String {
        return "novel_settings"
    }

    override fun getPriority(): Int {
        return 0
    }
}
