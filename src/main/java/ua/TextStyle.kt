package ua

import android.graphics.Typeface

/** The typeface style of a text's role. */
object TextStyle {
    /**
     * Values for the style argument of setTypeface.
     */
    const val TITLE = Typeface.BOLD
    const val BODY = Typeface.NORMAL
}
