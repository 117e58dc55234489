package deviceinfo

import android.os.Build
import t8.AppContext

/** The app's user-agent information for web pages. */
object QuaInfo {
    /**
     * Version code, OS release and model come from the running build.
     */
    @JvmStatic
    fun getQua2(): String = "QV=3&PL=ADR&PR=NovelUp&VC=${AppContext.getVersionCode()}&OS=${Build.VERSION.RELEASE}&MO=${Build.MODEL}"
}
