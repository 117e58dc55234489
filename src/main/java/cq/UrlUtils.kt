/*
 * Parses URL strings for their host or a query value, giving null if parsing throws, and tests for
 * the http or https scheme.
 */
package cq

import android.net.Uri

object UrlUtils {
    @JvmStatic
    fun getHost(url: String): String? = runCatching { Uri.parse(url).host }.getOrNull()

    /** The value of the URL's query parameter, or null. */
    @JvmStatic
    fun getQueryParam(url: String, name: String): String? = runCatching { Uri.parse(url).getQueryParameter(name) }.getOrNull()

    @JvmStatic
    fun isHttpUrl(url: String): Boolean =
        url.startsWith("http://", ignoreCase = true) || url.startsWith("https://", ignoreCase = true)
}
