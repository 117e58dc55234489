package sk

import android.app.Activity
import com.teltatra.novel.push.permission.OpenNotificationActivity
import zn.PermissionRequest

/** Shows the guide to turning notifications on in the system settings. */
class FallbackPermissionRequester {
    fun show(activity: Activity, request: PermissionRequest?) {
        // The result goes out as soon as launch returns; a null request gets none.
        OpenNotificationActivity.launch()
        request?.onResult(2)
    }
}
