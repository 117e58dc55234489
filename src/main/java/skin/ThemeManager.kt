package skin

import android.content.res.Configuration
import t8.AppContext

/**
 * Only UI_MODE_NIGHT_YES counts as night; NO and UNDEFINED both count as day.
 */
object ThemeManager {
    /** Whether the app shows in night mode, as the system's configuration says. */
    @JvmStatic
    fun isNightMode(): Boolean =
        AppContext.getContext().resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK == Configuration.UI_MODE_NIGHT_YES
}
