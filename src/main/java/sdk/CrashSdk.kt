package sdk

import kq.Logger

/** The crash SDK; this project has none, so starting it only logs. */
class CrashSdk : ThirdPartSdk {
    override fun start() {
        // Only logs with the tag "CrashSdk"; nothing else is started.
        Logger.logInfo("CrashSdk", "crash sdk started")
    }
}
