/*
 * Keeps three drawable resource ids as compile-time constants, one for each numbered item.
 */
package qk

import com.teltatra.novel.R

/** The permission dialog's item icons. */
object IconRes {
    const val ICON_FIRST_ITEM = R.drawable.permission_item_updates
    const val ICON_SECOND_ITEM = R.drawable.permission_item_messages
    const val ICON_THIRD_ITEM = R.drawable.permission_item_reminders
}
