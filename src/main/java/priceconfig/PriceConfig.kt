package priceconfig

/** The price plans the reader offers: index and the number of chapters each unlocks. */
object PriceConfig {
    @JvmStatic
    fun getOptions(): List<Pair<Int, Int>> = listOf(0 to 1, 1 to 10)
}
