package sdk

import kq.Logger

/** The push SDK; this project has none, so starting it only logs. */
class PushSdk : ThirdPartSdk {
    override fun start() {
        // Only logs with the tag "PushSdk"; nothing else is started.
        Logger.logInfo("PushSdk", "push sdk started")
    }
}
