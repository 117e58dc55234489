package t8

import android.content.Context

/**
 * The application context, set once by the application at start.
 */
object AppContext {
    /**
     * Reading before init throws UninitializedPropertyAccessException.
     */
    private lateinit var appContext: Context

    @JvmStatic
    fun init(context: Context) {
        // No activity is held; a context with no application context is kept as is.
        appContext = context.applicationContext ?: context
    }

    @JvmStatic
    fun getContext(): Context = appContext

    @JvmStatic
    fun get(): Context = appContext

    /** The app's version code, from its manifest. */
    @JvmStatic
    fun getVersionCode(): Int = appContext.packageManager.getPackageInfo(appContext.packageName, 0).versionCode

    /** The page that shows one comment. */
    @JvmStatic
    fun commentPageUrl(): String = "novelup://comment"
}
