package appenv

import android.content.pm.ApplicationInfo
import t8.AppContext

/**
 * Read anew on each access from the installed package's flags, not from build constants.
 */
object AppEnv {
    /** DEBUG when the installed app is debuggable. */
    val buildType: BuildType
        get() = if (AppContext.getContext().applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0) BuildType.DEBUG else BuildType.RELEASE
}
