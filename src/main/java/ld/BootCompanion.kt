package ld

import t8.AppContext

/**
 * Counts the app's starts; a new user is one on the first start.
 */
class BootCompanion private constructor() {
    private val preferences get() = AppContext.getContext().getSharedPreferences(PREFERENCES, 0)

    fun onBoot() {
        preferences.edit().putInt(KEY_BOOT_TIMES, getBootTimes() + 1).apply()
    }

    fun getBootTimes(): Int = preferences.getInt(KEY_BOOT_TIMES, 0)

    /**
     * True while the count is 0 or 1, so the start that onBoot first counts is still a new user's.
     */
    fun isNewUser(): Boolean = getBootTimes() <= 1

    companion object {
        private const val PREFERENCES = "boot"
        private const val KEY_BOOT_TIMES = "boot_times"

        @JvmStatic
        val instance = BootCompanion()
    }
}
