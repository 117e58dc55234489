package eventbus

import android.os.Bundle

/** Told by [EventBusHolder] of the active event. */
interface BusEventListener {
    /**
     * Runs on whichever thread calls post.
     */
    fun onEvent(active: Boolean, data: Bundle)
}
