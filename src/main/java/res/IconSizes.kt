package res

/** The tab icons' size and corner radius, in dp. */
object IconSizes {
    /**
     * These are dp, not pixels; they need the screen density to become pixels.
     */
    const val iconSize = 24
    const val cornerRadius = 6
}
