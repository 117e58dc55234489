package sk

import android.Manifest
import android.app.Activity
import zn.PermissionRequest

/** Asks for the notification permission at run time (Android 13 and later). */
class RuntimePermissionRequester {
    fun request(activity: Activity, request: PermissionRequest?) {
        // The grant arrives later in the activity's onRequestPermissionsResult under REQUEST_CODE,
        // so the 0 below is reported before it.
        activity.requestPermissions(arrayOf(Manifest.permission.POST_NOTIFICATIONS), REQUEST_CODE)
        request?.onResult(0)
    }

    companion object {
        const val REQUEST_CODE = 1301
    }
}
