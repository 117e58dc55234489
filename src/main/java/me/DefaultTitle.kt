package me

import com.teltatra.novel.R

/** A dialog's title when its caller gives none, and its confirm button. */
object DefaultTitle {
    const val TITLE = R.string.app_name
    const val CONFIRM = R.string.confirm
}
