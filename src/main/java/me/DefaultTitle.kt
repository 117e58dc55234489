package me

import com.teltatra.novel.R

/** The login dialog's title when its caller gives none. */
object DefaultTitle {
    const val TITLE = R.string.login_default_title
}
