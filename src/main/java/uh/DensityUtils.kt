package uh

import android.widget.TextView
import android.widget.Toast
import t8.AppContext

object DensityUtils {
    /** Density-independent pixels to pixels. */
    @JvmStatic
    fun dp(value: Int): Int = (value * AppContext.getContext().resources.displayMetrics.density + 0.5f).toInt()

    /**
     * Same as dp, rounded: at density 2.75, 10 dp gives 28 px (27.5 plus 0.5, truncated).
     */
    @JvmStatic
    fun dpToPx(value: Int): Int = dp(value)

    /** Scale-independent pixels to pixels. */
    @JvmStatic
    fun sp(value: Int): Int = (value * AppContext.getContext().resources.displayMetrics.scaledDensity + 0.5f).toInt()

    /** Fits a text to the app's font scale: a text that is sized in pixels keeps them. */
    @JvmStatic
    fun adjust(view: TextView) {
        // Re-sets the current pixel size in px, so a later font-scale change no longer rescales
        // it.
        view.setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX, view.textSize)
    }

    @JvmStatic
    fun dpToPxFloat(value: Int): Float = value * AppContext.getContext().resources.displayMetrics.density

    @JvmStatic
    fun getColor(id: Int): Int = AppContext.getContext().getColor(id)

    @JvmStatic
    fun getDimension(id: Int): Int = AppContext.getContext().resources.getDimensionPixelSize(id)

    /** The app's text style: no extra font padding. */
    @JvmStatic
    fun applyViewStyle(view: TextView) {
        view.includeFontPadding = false
    }

    /**
     * With no args the string is taken raw, so a lone % in it is not read as a format.
     */
    @JvmStatic
    fun getString(id: Int, vararg args: Any): String =
        if (args.isEmpty()) AppContext.getContext().getString(id) else AppContext.getContext().getString(id, *args)

    @JvmStatic
    @JvmOverloads
    fun showToast(text: String, duration: Int = Toast.LENGTH_SHORT) {
        Toast.makeText(AppContext.getContext(), text, duration).show()
    }
}

/** The app's string of the resource id. */
fun appString(id: Int): String = DensityUtils.getString(id)
