/*
 * Reads the current display width in pixels from the application context's resources.
 */
package utils

import t8.AppContext

object ScreenUtils {
    @JvmStatic
    fun getScreenWidth(): Int = AppContext.getContext().resources.displayMetrics.widthPixels
}
