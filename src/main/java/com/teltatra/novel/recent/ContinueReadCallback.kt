package com.teltatra.novel.recent

import remind.RequestParams

/** A reminder's send ended: another request may run. */
object ContinueReadCallback : RequestParams.Callback {
    override fun onSendEnd(sent: Boolean) {
        // The flag is cleared whether or not the reminder was sent, so a failed send does not
        // block later reminders.
        ContinueReadManager.setRunning(false)
    }
}
