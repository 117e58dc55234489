/*
 * Declares the BadgeBusiness extension whose tag is the event that ContentSettingsBusiness
 * follows.
 */
package com.teltatra.novel.content.business

import com.teltatra.operation.inappmessaging.badge.BadgeBusiness
import com.tencent.common.manifest.annotation.CreateMethod
import com.tencent.common.manifest.annotation.ExtensionImpl

@ExtensionImpl(extension = BadgeBusiness::class, createMethod = CreateMethod.NEW)
class SettingFontsBusiness: BadgeBusiness {
    /**
     * @return 业务标识
     */
    override fun getBusinessTag(): String {
        return "badge_tab_setting_font"
    }

    /**
     * The expression body builds a new one-element list on each call, so a caller may change it
     * without affecting later calls.
     */
    override fun getFollowMarkClassEvents(): MutableList<String> =
        mutableListOf("badge_event_fonts_count")

}
