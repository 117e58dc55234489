package kq

import android.app.ActivityManager
import android.content.Context
import android.os.Process
import t8.AppContext

object ProcessUtils {
    /** The name of this process; the package name when the system does not tell. */
    @JvmStatic
    fun getProcessName(): String {
        val context = AppContext.getContext()
        val manager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        // The list may be null or may lack this process, so the package name is the fallback.
        return manager.runningAppProcesses?.firstOrNull { it.pid == Process.myPid() }?.processName
            ?: context.packageName
    }

    /**
     * True only when the process name equals the package name.
     */
    @JvmStatic
    fun isMainProcess(): Boolean = getProcessName() == AppContext.getContext().packageName
}
