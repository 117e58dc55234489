package bootlaunch

import sd.ColdBootManager

/**
 * Asks the cold boot state anew on each call.
 */
object BootFlagChecker {
    /** Whether the cold boot of this process has completed. */
    @JvmStatic
    fun isBootCompleted(): Boolean = ColdBootManager.instance.getBootState().isCompleted()
}
