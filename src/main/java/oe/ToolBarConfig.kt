package oe

import uh.DensityUtils

/** The heights of the reader's title bar and tool bar. */
object ToolBarConfig {
    @JvmStatic
    fun getTitleBarHeight(): Int = DensityUtils.dp(48)

    @JvmStatic
    fun getToolBarHeight(): Int = DensityUtils.dp(32)
}
