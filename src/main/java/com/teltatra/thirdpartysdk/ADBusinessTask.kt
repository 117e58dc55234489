package com.teltatra.thirdpartysdk

import com.teltatra.kernel.env.startup.boot.MainProcAlphaTaskWrapper
import com.tencent.common.manifest.annotation.ExtensionImpl
import kq.Logger
import y6.TaskResult

/** The ad business at boot: this project has no ad SDK, so there is nothing to set up but the log. */
@ExtensionImpl(extension = MainProcAlphaTaskWrapper::class)
class ADBusinessTask : MainProcAlphaTaskWrapper {
    /**
     * This name also labels the task that createTask builds.
     */
    override fun getName(): String = "ad_business_task"

    /**
     * Each call builds a new task, which only logs.
     */
    override fun createTask(): TaskResult = object : TaskResult(getName()) {
        override fun run() {
            Logger.logInfo("ADBusinessTask", "ad business initialised")
        }
    }
}
