/*
 * Service contract to request notification permission and to show a permission prompt.
 */
package com.teltatra.notification

import com.tencent.common.manifest.annotation.Service

import zn.PermissionRequest

@Service
interface INotifyPermissionService {
    fun requestPermission(request: PermissionRequest?)

    fun showPermissionPrompt()
}
