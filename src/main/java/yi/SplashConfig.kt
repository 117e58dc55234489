package yi

import t8.AppContext

/** Whether the preferences splash shows, a setting that is on by default. */
class SplashConfig private constructor() {
    val isEnabled: Boolean
        get() = AppContext.getContext().getSharedPreferences(PREFERENCES, 0).getBoolean(KEY_ENABLED, true)

    companion object {
        const val PREFERENCES = "splash"
        const val KEY_ENABLED = "preferences_splash_enabled"

        @JvmStatic
        val instance = SplashConfig()
    }
}
