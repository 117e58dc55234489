package lq

import androidx.core.app.NotificationManagerCompat
import t8.AppContext

object PermissionState {
    /** Whether the app may post notifications. */
    @JvmStatic
    fun isGranted(): Boolean = NotificationManagerCompat.from(AppContext.getContext()).areNotificationsEnabled()
}
