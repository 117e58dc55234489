/*
 * Registers a main-process startup task named "tup_config_task" that runs TUPConfigRunner and
 * keeps the default dependencies of the parent type.
 */
package com.teltatra.novel.settings

import com.teltatra.kernel.env.startup.boot.MainProcAlphaTaskWrapper
import com.tencent.common.manifest.annotation.CreateMethod
import com.tencent.common.manifest.annotation.ExtensionImpl
import y6.TaskResult

@ExtensionImpl(createMethod = CreateMethod.NEW, extension = MainProcAlphaTaskWrapper::class)
class TUPConfigTask : MainProcAlphaTaskWrapper {
    override fun createTask(): TaskResult = TUPConfigRunner(getName())
    override fun getName(): String = "tup_config_task"
    override fun getDependencies() = super.getDependencies()

}
