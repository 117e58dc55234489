package com.teltatra.novel.settings

import android.content.Context
import network.ServerClient
import t8.AppContext
import y6.TaskResult

/** Sets up the request layer: the server URL from its setting. */
class TUPConfigRunner(name: String) : TaskResult(name) {
    override fun run() {
        val preferences = AppContext.getContext().getSharedPreferences(ServerClient.SETTINGS, Context.MODE_PRIVATE)
        // A missing setting falls back to the default URL. Requests sent before this task runs use
        // the earlier value.
        ServerClient.instance().serverUrl = preferences.getString(ServerClient.KEY_SERVER_URL, null) ?: ServerClient.DEFAULT_SERVER_URL
    }
}
