package ec

import uh.DensityUtils

/** The reader's sizes, in dp, to pixels. */
object ScaleHelper {
    /**
     * JvmStatic, so Java calls ScaleHelper.scale directly.
     */
    @JvmStatic
    fun scale(dp: Int): Int = DensityUtils.dp(dp)
}
