package com.teltatra.upgrader

import android.app.AlertDialog
import android.content.Intent
import android.net.Uri
import com.teltatra.novel.R
import v8.ActivityTracker

/** The upgrade prompt: a dialog that sends the user to the app's page in the store. */
class UpgradeManager private constructor() {
    /** Whether the package has an activity for the intent. */
    fun canHandle(intent: Intent, packageName: String): Boolean {
        // With no tracked activity there is no package manager to ask, so the answer is false.
        val activity = ActivityTracker.instance.getLastTopActivity() ?: return false
        // The intent is copied, so the caller's intent is not changed.
        return Intent(intent).setPackage(packageName).resolveActivity(activity.packageManager) != null
    }

    fun showUpgrade() {
        val activity = ActivityTracker.instance.getLastTopActivity() ?: return
        AlertDialog.Builder(activity)
            .setMessage(R.string.upgrade_message)
            .setPositiveButton(R.string.upgrade_button) { _, _ ->
                runCatching { activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=${activity.packageName}"))) }
            }
            .setNegativeButton(R.string.cancel, null)
            .show()
    }

    companion object {
        /**
         * The instance is created eagerly with the class, and the private constructor allows no
         * other.
         */
        private val instance = UpgradeManager()

        @JvmStatic
        fun getInstance(): UpgradeManager = instance
    }
}
