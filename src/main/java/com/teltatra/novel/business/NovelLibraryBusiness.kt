/*
 * Registers the library tab as a badge business, tagged "badge_tab_library", whose only followed
 * counting event is "badge_event_chapter_count".
 */
package com.teltatra.novel.business

import com.teltatra.operation.inappmessaging.badge.BadgeBusiness
import com.tencent.common.manifest.annotation.CreateMethod
import com.tencent.common.manifest.annotation.ExtensionImpl

@ExtensionImpl(
    extension = BadgeBusiness::class,
    createMethod = CreateMethod.NEW
)
class NovelLibraryBusiness : BadgeBusiness {

    override fun getBusinessTag(): String = "badge_tab_library"

    /**
     * Builds a new list on each call, so a caller's changes never carry over to later calls.
     */
    override fun getFollowCountingEvents(): MutableList<String>? {
        return mutableListOf("badge_event_chapter_count")
    }
}
