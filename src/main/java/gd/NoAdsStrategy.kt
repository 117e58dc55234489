package gd

/** Ads stay on. */
class NoAdsStrategy : AdsStrategy {
    override fun start() {}

    /**
     * Never active, so start has nothing to record.
     */
    override fun isActive(): Boolean = false
}
