/*
 * Registers a cold-boot-complete task named novel_unlock_sync whose createTask builds an
 * UnlockSyncTask with that name, and exposes one shared instance through a lazily built companion
 * property.
 */
package com.teltatra.novel.manager

import com.teltatra.kernel.env.startup.complete.ColdBootCompleteTask
import com.tencent.common.manifest.annotation.CreateMethod
import com.tencent.common.manifest.annotation.ExtensionImpl
import y6.TaskResult

@ExtensionImpl(
    createMethod = CreateMethod.GET,
    extension = ColdBootCompleteTask::class
)
class UnlockSyncManager: ColdBootCompleteTask {
    companion object {
        private val instanceLazy = lazy(LazyThreadSafetyMode.NONE) {
            UnlockSyncManager()
        }

        @JvmStatic
        val instance: UnlockSyncManager by instanceLazy
    }

    override fun getName(): String = "novel_unlock_sync"

    override fun getRunEnvironment(): Int = 0

    /**
     * Each call builds a new UnlockSyncTask, passing the name from getName.
     */
    override fun createTask(): TaskResult = UnlockSyncTask(getName())
}
