/*
 * An ImageView that can flip its image horizontally for right-to-left layouts.
 */
package com.teltatra.kibo.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView

open class KBImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ImageView(context, attrs) {
    /** Mirrors the image in right-to-left layouts. */
    fun setAutoMirror(autoMirror: Boolean) {
        // Reads the layout direction only when called, so a later change of direction is not
        // applied again.
        scaleX = if (autoMirror && layoutDirection == LAYOUT_DIRECTION_RTL) -1f else 1f
    }
}
