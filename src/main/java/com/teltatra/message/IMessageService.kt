package com.teltatra.message

import com.tencent.common.manifest.annotation.Service

/** The comment messages of the logged-in user; the badge tags and events of its badges. */
@Service
interface IMessageService {
    companion object {
        @JvmStatic
        fun meTabBadgeTag(): String = "badge_tab_me"

        @JvmStatic
        fun meNotificationBadgeTag(): String = "badge_me_notification"

        /** Emitted with the number of unread comments. */
        @JvmStatic
        fun unreadCountEvent(): String = "badge_event_unread_count"
    }
}
