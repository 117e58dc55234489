package network

import android.content.Context
import android.net.ConnectivityManager
import t8.AppContext

object NetworkUtils {
    /** Whether a network is connected; with connected false, one that is connecting counts too. */
    @JvmStatic
    @Suppress("DEPRECATION")
    fun isNetworkAvailable(connected: Boolean): Boolean {
        val manager = AppContext.getContext().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val info = manager.activeNetworkInfo ?: return false
        return if (connected) info.isConnected else info.isConnectedOrConnecting
    }
}
