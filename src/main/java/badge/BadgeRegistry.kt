package badge

import com.teltatra.operation.inappmessaging.badge.BadgeBusiness
import com.tencent.common.manifest.AppManifest
import com.tencent.common.manifest.EventMessage
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The badges of the BadgeBusinesses. A business shows the count of its counting events (the
 * event's arg), or a mark for its mark-class events, when its strategy lets it; a business's badge
 * is itself an event under its tag, so the businesses that follow that tag show a mark with it.
 * Each change reaches the observers registered for the tag and the business's default observer; a
 * newly registered observer is shown the current badge.
 */
object BadgeRegistry {
    /**
     * Stored badge for a mark; a count of -1 would read as a mark too.
     */
    private const val MARK = -1
    private val observers = ConcurrentHashMap<String, CopyOnWriteArrayList<BadgeObserver>>()
    private val badges = ConcurrentHashMap<String, Int>()

    @JvmStatic
    fun getInstance(): BadgeRegistry = this

    @JvmStatic
    fun register(tag: String, observer: BadgeObserver) {
        // addIfAbsent keeps an observer from being registered twice for a tag.
        observers.getOrPut(tag) { CopyOnWriteArrayList() }.addIfAbsent(observer)
        // An observer of a tag that has no badge yet is told to hide.
        show(observer, tag, badges[tag] ?: 0)
    }

    @JvmStatic
    fun unregister(tag: String, observer: BadgeObserver) {
        observers[tag]?.remove(observer)
    }

    /** A badge event from the bus: its arg is the count. */
    fun onBadgeEvent(message: EventMessage) {
        // A missing or non-Int arg counts as 0.
        onEvent(message.name, message.arg as? Int ?: 0)
    }

    private fun onEvent(event: String, count: Int) {
        for (business in AppManifest.getInstance().getExtensions(BadgeBusiness::class.java)) {
            val counting = event in business.getFollowCountingEvents().orEmpty()
            if (!counting && event !in business.getFollowMarkClassEvents().orEmpty()) continue
            val tag = business.getBusinessTag()
            // Example: count 3 shows 3 for a counting event and a mark for a mark-class one; a
            // strategy that refuses stores 0 and hides.
            val badge = if (!business.getStrategy().shouldShow(count)) 0 else if (counting) count else MARK
            // Stored before the observers are told, so one that registers during these calls sees
            // the new badge.
            badges[tag] = badge
            (observers[tag].orEmpty() + listOfNotNull(business.getDefaultObserver())).forEach { show(it, tag, badge) }
            // Passes the badge on under the business tag, a mark as a count of 1 and a hide as 0;
            // tags that follow each other in a loop would make this recursion endless.
            onEvent(tag, if (badge == MARK) 1 else badge)
        }
    }

    private fun show(observer: BadgeObserver, tag: String, badge: Int) = when (badge) {
        0 -> observer.onBadgeHide(tag)
        MARK -> observer.onMarkClassBadgeShow(tag)
        else -> observer.onCountingBadgeShow(tag, badge)
    }
}
