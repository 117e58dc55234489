package eventbus

import android.os.Bundle
import java.util.concurrent.CopyOnWriteArraySet

/** Holds the listeners of the active event; a listener may remove itself while it is told. */
class EventBusHolder private constructor() {
    /**
     * post walks a snapshot. Adding or removing during a post won't throw, but a listener removed
     * mid-post still gets that event. Duplicates are ignored.
     */
    private val listeners = CopyOnWriteArraySet<BusEventListener>()

    fun addListener(listener: BusEventListener) {
        listeners.add(listener)
    }

    fun removeListener(listener: BusEventListener) {
        listeners.remove(listener)
    }

    /** Tells every listener of the active event. */
    fun post(active: Boolean, data: Bundle) {
        listeners.forEach { it.onEvent(active, data) }
    }

    companion object {
        private val instance = EventBusHolder()

        @JvmStatic
        fun getInstance(): EventBusHolder = instance
    }
}
