/*
 * Registers a cold-boot-complete task named AnrTrackerInitTask with priority 0 and the dependency
 * list from TaskUtils.emptyDependencies. createTask wraps that same name, taken from getName, in
 * an AnrTrackerTaskResult.
 */
package com.teltatra.novel.boot.business

import com.teltatra.kernel.env.startup.complete.ColdBootCompleteTask
import com.tencent.common.manifest.annotation.CreateMethod
import com.tencent.common.manifest.annotation.ExtensionImpl

import ra.TaskUtils

import y6.TaskResult

@ExtensionImpl(
    extension = ColdBootCompleteTask::class,
    createMethod = CreateMethod.NEW
)
class AnrTrackerInitTask : ColdBootCompleteTask {
    override fun getPriority(): Int {
        return 0
    }

    override fun createTask(): TaskResult {
        return AnrTrackerTaskResult(getName())
    }

    override fun getName(): String {
        return "AnrTrackerInitTask"
    }

    override fun getDependencies(): List<String>? {
        return TaskUtils.emptyDependencies(this)
    }
}
