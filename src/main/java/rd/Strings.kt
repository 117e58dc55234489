/*
 * Exposes the no-network string resource id under the name network_unavailable.
 */
package rd

import com.teltatra.novel.R

object Strings {
    const val network_unavailable = R.string.no_network
}
