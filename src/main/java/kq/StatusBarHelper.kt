package kq

import android.annotation.SuppressLint
import android.content.Context

object StatusBarHelper {
    /** The system's status bar height, 0 when it has none. */
    @SuppressLint("DiscouragedApi", "InternalInsetResource")
    @JvmStatic
    fun getStatusBarHeight(context: Context): Int {
        val id = context.resources.getIdentifier("status_bar_height", "dimen", "android")
        // A missing resource gives id 0, which falls back to 0.
        return if (id > 0) context.resources.getDimensionPixelSize(id) else 0
    }
}
