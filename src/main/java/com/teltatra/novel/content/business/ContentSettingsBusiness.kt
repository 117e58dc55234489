/*
 * Declares a BadgeBusiness extension identified by the tag badge_tab_content_settings.
 */
package com.teltatra.novel.content.business

import com.teltatra.operation.inappmessaging.badge.BadgeBusiness
import com.tencent.common.manifest.annotation.CreateMethod
import com.tencent.common.manifest.annotation.ExtensionImpl

@ExtensionImpl(extension = BadgeBusiness::class, createMethod = CreateMethod.NEW)
class ContentSettingsBusiness: BadgeBusiness {
    /**
     * @return 业务标识
     */
    override fun getBusinessTag(): String {
        return "badge_tab_content_settings"
    }

    /**
     * The single followed event is the tag that SettingFontsBusiness returns, which ties this
     * badge to the font-settings one; a new list is built on each call.
     */
    override fun getFollowMarkClassEvents(): MutableList<String> =
        mutableListOf("badge_tab_setting_font")
}
