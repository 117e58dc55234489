package gd

/** Hears the ads-free state: ads-free started, and ads-free expired. */
interface AdsListener {
    /**
     * Both must be implemented; neither has a default.
     */
    fun onAdsInvalidated()

    fun onAdsFreeExpired()
}
