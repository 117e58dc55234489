package com.teltatra.novel.content.manager

import badge.VersionTask
import com.teltatra.novel.manager.UnlockSyncManager

/** Moving the settings to version 1 syncs the chapters' lock states once. */
class UnlockSyncTask : VersionTask(0, 1) {
    override fun run() {
        // A new task is created and run right here, on the calling thread.
        UnlockSyncManager.instance.createTask().run()
    }
}
