package com.teltatra.novel.content.sync

import hg.NovelRepository
import y6.TaskResult

/** Loads the account's library from the local database. */
class AccountSyncTask(name: String) : TaskResult(name) {
    override fun run() {
        NovelRepository.instance.reloadData()
    }
}
