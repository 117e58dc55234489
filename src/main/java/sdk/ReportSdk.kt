package sdk

import kq.Logger

/** The report SDK; this project has none, so starting it only logs. */
class ReportSdk : ThirdPartSdk {
    override fun start() {
        // Only logs with the tag "ReportSdk"; nothing else is started.
        Logger.logInfo("ReportSdk", "report sdk started")
    }
}
