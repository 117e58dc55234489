/*
 * Declares a main-process startup task named business_init_task, whose only listed dependency is
 * the task named by TUP_CONFIG_TASK. createTask builds a BusinessInitTask under the same name that
 * getName reports.
 */
package com.teltatra.novel.preferences.splash

import com.teltatra.kernel.env.startup.boot.MainProcAlphaTaskWrapper
import com.tencent.common.manifest.annotation.CreateMethod
import com.tencent.common.manifest.annotation.ExtensionImpl
import y6.TaskResult
import java.util.Collections

@ExtensionImpl(createMethod = CreateMethod.NEW, extension = MainProcAlphaTaskWrapper::class)
class PreferencesTask : MainProcAlphaTaskWrapper {

    companion object {
        private const val BUSINESS_INIT_TASK = "business_init_task"
        private const val TUP_CONFIG_TASK = "tup_config_task"
    }

    override fun createTask(): TaskResult {
        // The created task carries the same name that getName returns.
        return BusinessInitTask(getName())
    }

    override fun getName(): String {
        return BUSINESS_INIT_TASK
    }

    override fun getDependencies(): List<String> {
        // Collections.singletonList returns an immutable list that holds one element.
        return Collections.singletonList(TUP_CONFIG_TASK)
    }
}
