package com.teltatra.boot

import com.tencent.common.manifest.annotation.Extension

/** Asked when the user leaves the main activity; true: it showed something, and the user stays. */
@Extension
interface IExitExtension {
    /**
     * Returning false lets the exit go on.
     */
    fun onExit(): Boolean
}
