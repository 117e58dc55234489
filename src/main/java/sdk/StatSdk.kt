package sdk

import kq.Logger

/** The stat SDK; this project has none, so starting it only logs. */
object StatSdk : ThirdPartSdk {
    /**
     * A single shared object, unlike the other SDKs, which are classes.
     */
    override fun start() {
        Logger.logInfo("StatSdk", "stat sdk started")
    }
}
