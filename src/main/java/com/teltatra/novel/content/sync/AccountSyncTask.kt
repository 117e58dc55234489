package com.teltatra.novel.content.sync

import b9.ServiceManager
import com.teltatra.account.IAccountService
import com.teltatra.novel.content.sync.action.UserActionMonitor
import hg.NovelRepository
import y6.TaskResult

/** Loads the account's library from the local database; the account sync hears the account and the server from now on. */
class AccountSyncTask(name: String) : TaskResult(name) {
    override fun run() {
        // The library is reloaded before the listeners are added, so their first events follow a
        // loaded library.
        NovelRepository.instance.reloadData()
        // Without the account service, only the sync listener below is added.
        ServiceManager.getService(IAccountService::class.java)?.addAccountListener(UserActionMonitor.getInstance())
        NovelRepository.instance.getSyncManager().addListener(UserActionMonitor.getInstance())
    }
}
