/*
 * A TextView whose text size, font style and colour setters take pixels, style flags and resource
 * ids.
 */
package com.teltatra.kibo.widget

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.widget.TextView

open class KBTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : TextView(context, attrs) {
    /** The text size in pixels. */
    fun setTextSize(px: Int) = setTextSizeInPx(px)

    fun setTextSizeInPx(px: Int) {
        // COMPLEX_UNIT_PX applies no density or font scaling, so 32 gives 32 pixels on every
        // screen.
        setTextSize(TypedValue.COMPLEX_UNIT_PX, px.toFloat())
    }

    /** The typeface style (Typeface.BOLD, NORMAL, ...). */
    fun setFontStyle(style: Int) {
        // Keeps the current typeface family and changes only its style.
        setTypeface(typeface, style)
    }

    fun setTextColorResource(id: Int) {
        setTextColor(context.getColor(id))
    }
}
