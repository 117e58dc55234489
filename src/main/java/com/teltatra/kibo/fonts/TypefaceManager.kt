package com.teltatra.kibo.fonts

import android.graphics.Typeface

/**
 * The app's typeface; the code names no font of its own, so it is the system's bold one. Not in a
 * top-level package "fonts": a classpath folder of that name hides the fonts of Robolectric's
 * native graphics.
 */
object TypefaceManager {
    /**
     * JvmStatic lets Java call TypefaceManager.getTypeface() without INSTANCE.
     */
    @JvmStatic
    fun getTypeface(): Typeface = Typeface.DEFAULT_BOLD
}
