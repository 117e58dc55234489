package com.teltatra.novel.content.manager

import y6.TaskResult

/** The settings' boot task: runs the pending settings badge tasks. */
class NovelHistoryController(private val manager: SettingsBadgeManager, name: String) : TaskResult(name) {
    override fun run() {
        // The pending tasks run on the thread that runs this task.
        manager.runPendingTasks()
    }
}
