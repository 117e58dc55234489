package com.teltatra.basicinfo.locale

import android.content.Context
import android.content.res.Configuration
import java.util.Locale

/** The app's locale, stored on the device (the system's by default), applied to a context. */
class LocaleInfoManager private constructor() {
    /**
     * A stored language tag wins; with none, the JVM default locale at call time. applyLocale
     * copies the configuration, so the given context keeps its own.
     */
    fun getLocale(context: Context): Locale =
        context.getSharedPreferences("locale", Context.MODE_PRIVATE).getString("language", null)?.let { Locale.forLanguageTag(it) } ?: Locale.getDefault()

    /** The context showing the app's locale. */
    fun applyLocale(context: Context): Context =
        context.createConfigurationContext(Configuration(context.resources.configuration).apply { setLocale(getLocale(context)) })

    companion object {
        private val instance = LocaleInfoManager()

        @JvmStatic
        fun getInstance(): LocaleInfoManager = instance
    }
}
