package recommend

import network.NetworkUtils

/** Whether a recommend card can show: its books come from the network. */
object RecommendChecker {
    /**
     * With checkNetwork false it is always available; otherwise only when the network is.
     */
    @JvmStatic
    fun isAvailable(checkNetwork: Boolean): Boolean = !checkNetwork || NetworkUtils.isNetworkAvailable(true)
}
