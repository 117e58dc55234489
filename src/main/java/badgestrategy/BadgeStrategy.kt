package badgestrategy

/** Whether a business's badge shows for a count. */
open class BadgeStrategy {
    /**
     * By default a zero or negative count hides the badge.
     */
    open fun shouldShow(count: Int): Boolean = count > 0
}
