package com.teltatra.kibo.drawable

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import uh.DensityUtils

/** A plain icon: a rounded square of the given size in dp, in one colour that a tint can change. */
class ImageDrawable(width: Int, height: Int, cornerRadius: Int) : GradientDrawable() {
    init {
        // White base colour, so a tint in the default SRC_IN mode shows exactly the tint's colour.
        setColor(Color.WHITE)
        setSize(DensityUtils.dp(width), DensityUtils.dp(height))
        setCornerRadius(DensityUtils.dp(cornerRadius).toFloat())
    }
}
