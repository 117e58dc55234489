package vh

import uh.DensityUtils

/** The app's string of a resource id. */
class StringResolver private constructor() {
    /**
     * Same as DensityUtils.getString with no arguments, so the text is not formatted.
     */
    fun resolve(id: Int): String = DensityUtils.getString(id)

    companion object {
        @JvmStatic
        val instance = StringResolver()
    }
}
