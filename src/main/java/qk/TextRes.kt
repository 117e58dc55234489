/*
 * Keeps string resource ids as compile-time constants: one for the title and one for each of three
 * numbered items.
 */
package qk

import com.teltatra.novel.R

/** The permission dialog's texts. */
object TextRes {
    const val TEXT_TITLE = R.string.permission_title
    const val TEXT_FIRST_ITEM = R.string.permission_item_updates
    const val TEXT_SECOND_ITEM = R.string.permission_item_messages
    const val TEXT_THIRD_ITEM = R.string.permission_item_reminders
}
