package com.teltatra.novel.config

/** The server forbids the user's country: the app marks itself forbidden. */
class ForbiddenCountryRefresh(private val manager: AppConfigManager) : Runnable {
    override fun run() {
        // This only ever sets true. Nothing here clears the flag.
        manager.setForbidden(true)
    }
}
