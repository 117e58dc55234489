/*
 * A startup task result whose run initializes the ANR tracker singleton.
 */
package com.teltatra.novel.boot.business

import com.teltatra.trace.AnrTracker
import y6.TaskResult

/** Initializes the ANR tracker. */
class AnrTrackerTaskResult(name: String) : TaskResult(name) {
    override fun run() {
        AnrTracker.getInstance().init()
    }
}
