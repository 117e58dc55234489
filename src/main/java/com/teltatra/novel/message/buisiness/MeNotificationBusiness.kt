/*
 * Declares the badge business for the Me notification tag, and lists the unread-count event as the
 * only counting event it follows.
 */
package com.teltatra.novel.message.buisiness

import com.teltatra.message.IMessageService
import com.teltatra.operation.inappmessaging.badge.BadgeBusiness
import com.tencent.common.manifest.annotation.CreateMethod
import com.tencent.common.manifest.annotation.ExtensionImpl

@ExtensionImpl(createMethod = CreateMethod.NEW, extension = BadgeBusiness::class)
class MeNotificationBusiness : BadgeBusiness {
    override fun getBusinessTag(): String {
        return IMessageService.meNotificationBadgeTag()
    }

    /**
     * A new one-element list is built on every call.
     */
    override fun getFollowCountingEvents(): List<String> {
        return ArrayList<String>().apply { add(IMessageService.unreadCountEvent()) }
    }
}
