/*
 * Runs as a boot task that starts every SDK in the manager's list, in list order.
 */
package com.teltatra.thirdpartysdk

import y6.TaskResult

/** Starts the manager's SDKs. */
class SdkTask(private val manager: ThirdPartSdkManager, name: String) : TaskResult(name) {
    override fun run() {
        manager.sdks.forEach { it.start() }
    }
}
