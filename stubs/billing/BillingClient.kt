// Stand-in for the app store's billing service (a billing service is not rebuilt): every purchase
// answers unpaid, so what a purchase unlocks stays locked, and nothing was ever bought.
package billing

object BillingClient {
    @JvmStatic
    fun purchase(productId: String, callback: (Boolean) -> Unit) {
        callback(false)
    }

    /** The products bought. */
    @JvmStatic
    fun queryPurchases(): List<String> = emptyList()
}
