package com.teltatra.kibo.drawable

import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.StateListDrawable
import t8.AppContext

/** A rounded rectangle in its normal colour, and its pressed colour while pressed; the style is kept for its callers. */
class RoundRectDrawable(radius: Int, val style: Int, normalColor: Int, pressedColor: Int) : StateListDrawable() {
    init {
        // Pressed is added first because the first matching entry wins, and the empty state set
        // below matches every state.
        addState(intArrayOf(android.R.attr.state_pressed), shape(radius, pressedColor))
        addState(intArrayOf(), shape(radius, normalColor))
    }

    private fun shape(radius: Int, color: Int) = GradientDrawable().apply {
        // The radius is used as pixels as given, unlike the dp sizes of ImageDrawable.
        cornerRadius = radius.toFloat()
        // The colour is a resource id, resolved through the application context, so no activity
        // theme applies.
        setColor(AppContext.getContext().getColor(color))
    }
}
