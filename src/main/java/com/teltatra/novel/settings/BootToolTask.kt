/*
 * Registers a main-process startup task named "boot_tools_task" that runs BootToolRunner and keeps
 * the default dependencies of the parent type.
 */
package com.teltatra.novel.settings

import com.teltatra.kernel.env.startup.boot.MainProcAlphaTaskWrapper
import com.tencent.common.manifest.annotation.CreateMethod
import com.tencent.common.manifest.annotation.ExtensionImpl
import y6.TaskResult

@ExtensionImpl(createMethod = CreateMethod.NEW, extension = MainProcAlphaTaskWrapper::class)
class BootToolTask : MainProcAlphaTaskWrapper {

    /**
     * The runner receives the same name that getName returns.
     */
    override fun createTask(): TaskResult =
        BootToolRunner(getName())

    override fun getName(): String = "boot_tools_task"

    override fun getDependencies() =
        super.getDependencies()

}
