/*
 * Declares the badge business for the Me tab tag, the tag MeTabView observes. The Me notification
 * tag is its only followed mark-class event.
 */
package com.teltatra.novel.message.buisiness

import com.teltatra.message.IMessageService
import com.teltatra.operation.inappmessaging.badge.BadgeBusiness
import com.tencent.common.manifest.annotation.CreateMethod
import com.tencent.common.manifest.annotation.ExtensionImpl

@ExtensionImpl(createMethod = CreateMethod.NEW, extension = BadgeBusiness::class)
class MeTabBusiness : BadgeBusiness {
    override fun getBusinessTag(): String {
        return IMessageService.meTabBadgeTag()
    }

    override fun getFollowMarkClassEvents(): List<String> {
        return ArrayList<String>().apply { add(IMessageService.meNotificationBadgeTag()) }
    }
}
