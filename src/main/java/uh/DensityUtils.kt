package uh

import android.widget.Toast
import t8.AppContext

object DensityUtils {
    /** Density-independent pixels to pixels. */
    @JvmStatic
    fun dp(value: Int): Int = (value * AppContext.getContext().resources.displayMetrics.density + 0.5f).toInt()

    @JvmStatic
    fun getString(id: Int, vararg args: Any): String = AppContext.getContext().getString(id, *args)

    @JvmStatic
    @JvmOverloads
    fun showToast(text: String, duration: Int = Toast.LENGTH_SHORT) {
        Toast.makeText(AppContext.getContext(), text, duration).show()
    }
}

/** The app's string of the resource id. */
fun appString(id: Int): String = DensityUtils.getString(id)
