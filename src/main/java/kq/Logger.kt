/*
 * Thin wrappers over android.util.Log at the debug, info, warn and error levels. A Throwable is
 * logged with its stack trace under the tag "Logger", and isDebug checks that same tag's level.
 */
package kq

import android.util.Log

object Logger {
    @JvmStatic
    fun log(tag: String, msg: String) {
        Log.d(tag, msg)
    }

    @JvmStatic
    fun logInfo(tag: String, msg: String) {
        Log.i(tag, msg)
    }

    @JvmStatic
    fun logWarn(tag: String, msg: String) {
        Log.w(tag, msg)
    }

    @JvmStatic
    fun logError(tag: String, msg: String) {
        Log.e(tag, msg)
    }

    @JvmStatic
    fun logError(t: Throwable) {
        Log.e("Logger", t.toString(), t)
    }

    /** Whether debug messages are logged. */
    @JvmStatic
    fun isDebug(): Boolean = Log.isLoggable("Logger", Log.DEBUG)
}
