/*
 * Chooses how to ask for notification permission and passes prompt requests on to
 * PermissionCheckManager. With no current activity, the request is answered at once with result 1.
 * On Android 13 and later, the first two calls use the runtime requester, tracked by a count in
 * PermissionPrefs; every other call uses the fallback requester.
 */
package com.teltatra.novel.push.permission

import android.os.Build
import com.teltatra.notification.INotifyPermissionService
import com.tencent.common.manifest.annotation.CreateMethod
import com.tencent.common.manifest.annotation.ServiceImpl
import sk.FallbackPermissionRequester
import sk.RuntimePermissionRequester
import uj.PermissionPrefs
import v8.ActivityTracker
import zn.PermissionRequest

@ServiceImpl(createMethod = CreateMethod.GET, service = INotifyPermissionService::class)
class NotifyPermission private constructor(): INotifyPermissionService {

    companion object {
        @JvmStatic
        val instance = NotifyPermission()
    }

    override fun requestPermission(request: PermissionRequest?) {
        val activity = ActivityTracker.instance.getCurrentActivity()
        if (activity == null) {
            request?.onResult(1)
            return
        }
        // On Android 13+ the runtime permission dialog is used for the first two requests
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            val prefs = PermissionPrefs.instance
            if (prefs.requestCount < 2) {
                val requester = RuntimePermissionRequester()
                requester.request(activity, request)
                // The count rises as soon as the request is launched, whatever the user answers:
                // counts 0 and 1 go to the runtime requester, and from 2 on every call reaches the
                // fallback.
                prefs.requestCount = prefs.requestCount + 1
                return
            }
        }
        val requester = FallbackPermissionRequester()
        requester.show(activity, request)
    }

    override fun showPermissionPrompt() {
        PermissionCheckManager.instance.showDialog()
    }

}
