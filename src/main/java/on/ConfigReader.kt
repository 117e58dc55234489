package on

import java.util.concurrent.ConcurrentHashMap

/**
 * The remote configuration: the values of the server's app configuration, over the app's defaults.
 * A boolean is on unless its value is "false", "0" or "off".
 */
object ConfigReader {
    private val defaults = mapOf("3_6_ads_free_time" to "30")
    private val values = ConcurrentHashMap(defaults)

    @JvmStatic
    val instance: ConfigReader
        get() = this

    /** Takes the server's configuration. */
    @JvmStatic
    fun update(config: Map<String, String>) {
        values.putAll(config)
    }

    @JvmStatic
    fun getString(key: String, default: String?): String? = values[key] ?: default

    @JvmStatic
    fun getBoolean(key: String, default: Boolean): Boolean = values[key]?.let { it !in listOf("false", "0", "off") } ?: default
}
