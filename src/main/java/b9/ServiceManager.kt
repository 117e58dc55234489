package b9

import com.tencent.common.manifest.AppManifest

/**
 * Looks the manifest up on each call; callers must handle null.
 */
object ServiceManager {
    /** The registered implementation of a service interface, or null. */
    @JvmStatic
    fun <T> getService(service: Class<T>): T? = AppManifest.getInstance().getService(service)
}
