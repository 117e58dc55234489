/*
 * Registers a singleton extension that the cold-boot-complete mechanism obtains through its GET
 * creation method. It supplies an AccountSyncTask named "novel_account_boot", with priority 0 and
 * the default dependencies.
 */
package com.teltatra.novel.content.sync

import com.teltatra.kernel.env.startup.complete.ColdBootCompleteTask
import com.tencent.common.manifest.annotation.CreateMethod
import com.tencent.common.manifest.annotation.ExtensionImpl
import y6.TaskResult

@ExtensionImpl(
    createMethod = CreateMethod.GET,
    extension = ColdBootCompleteTask::class
)
object AccountSyncBootService : ColdBootCompleteTask {
    override fun getName(): String {
        return "novel_account_boot"
    }

    override fun getPriority(): Int = 0

    override fun createTask(): TaskResult {
        // The task gets the same name that getName() reports for this registration.
        return AccountSyncTask(getName())
    }

    override fun getDependencies(): List<String> {
        return super.getDependencies()
    }

    @JvmStatic
    fun getInstance(): AccountSyncBootService {
        return this
    }
}
