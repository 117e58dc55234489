package cm

import t8.AppContext

/** The reader's settings, kept in the preferences. */
object NovelSettings {
    private const val PREFERENCES = "novel_settings"
    private const val KEY_BADGE_VERSION = "badge_version"
    private const val KEY_MARK_WORD_GUIDE = "mark_word_guide_count"
    /**
     * Public, unlike the other keys, so code elsewhere can name them.
     */
    const val KEY_NEW_MODE = "download_new_mode"
    /**
     * Confirmation is on until this key is stored as false.
     */
    const val KEY_DOWNLOAD_CONFIRM = "download_confirm"

    /**
     * Mode 0 is the private mode.
     */
    private val preferences get() = AppContext.getContext().getSharedPreferences(PREFERENCES, 0)

    /** The version that the settings badge tasks have reached. */
    @JvmStatic
    fun getBadgeVersion(): Int = preferences.getInt(KEY_BADGE_VERSION, 0)

    @JvmStatic
    fun setBadgeVersion(version: Int) {
        preferences.edit().putInt(KEY_BADGE_VERSION, version).apply()
    }

    /** The new download mode: a group asks first only when it holds a free chapter. */
    @JvmStatic
    fun isNewMode(): Boolean = preferences.getBoolean(KEY_NEW_MODE, false)

    /** Whether a download asks to be confirmed. */
    @JvmStatic
    fun needDownloadConfirm(): Boolean = preferences.getBoolean(KEY_DOWNLOAD_CONFIRM, true)

    /** How many chapters were shown toward the mark-word guide. */
    @JvmStatic
    fun getMarkWordGuideCount(): Int = preferences.getInt(KEY_MARK_WORD_GUIDE, 0)

    @JvmStatic
    fun setMarkWordGuideCount(count: Int) {
        preferences.edit().putInt(KEY_MARK_WORD_GUIDE, count).apply()
    }
}
