package uh

import t8.AppContext

object DensityUtils {
    /** Density-independent pixels to pixels. */
    @JvmStatic
    fun dp(value: Int): Int = (value * AppContext.getContext().resources.displayMetrics.density + 0.5f).toInt()
}
