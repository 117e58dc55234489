// Stand-in for the app store's billing service (a billing service is not rebuilt): every purchase
// answers unpaid, so what a purchase unlocks stays locked.
package billing

object BillingClient {
    @JvmStatic
    fun purchase(productId: String, callback: (Boolean) -> Unit) {
        callback(false)
    }
}
