package badge

/** Shows a business's badge: hidden, with a count, or as a mark. */
interface BadgeObserver {
    fun onBadgeHide(tag: String)

    /**
     * num is never zero, since a zero badge goes to onBadgeHide.
     */
    fun onCountingBadgeShow(tag: String, num: Int)

    fun onMarkClassBadgeShow(tag: String)
}
