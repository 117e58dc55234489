package com.teltatra.novel.push.permission

import android.content.DialogInterface

/** The permission dialog closed: the permission is asked for. */
class PermissionDismissListener : DialogInterface.OnDismissListener {
    override fun onDismiss(dialog: DialogInterface?) {
        // Every dismissal asks, whether the dialog was confirmed or cancelled.
        NotifyPermission.instance.requestPermission(null)
    }
}
