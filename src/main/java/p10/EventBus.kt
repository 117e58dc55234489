package p10

import com.tencent.common.manifest.AppManifest
import com.tencent.common.manifest.EventMessage
import com.tencent.common.manifest.annotation.CreateMethod
import kq.Logger
import w8.ThreadPools
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Delivers an event by name to the receivers that the module tables list: GET and NEW receivers are
 * created through the registry, NONE receivers are the objects registered here for the event.
 */
class EventBus {
    private val registered = ConcurrentHashMap<String, CopyOnWriteArrayList<Any>>()

    fun register(event: String, receiver: Any) {
        registered.getOrPut(event) { CopyOnWriteArrayList() }.addIfAbsent(receiver)
    }

    fun unregister(event: String, receiver: Any) {
        registered[event]?.remove(receiver)
    }

    /** Delivers on the emitting thread, the main thread or a pool thread. */
    @JvmOverloads
    fun emit(message: EventMessage, thread: Int = EMITTER) {
        val delivery = Runnable { deliver(message) }
        when (thread) {
            MAIN -> ThreadPools.mainExecutor().execute(delivery)
            BACKGROUND -> ThreadPools.getExecutor().execute(delivery)
            else -> delivery.run()
        }
    }

    private fun deliver(message: EventMessage) {
        for (entry in AppManifest.getInstance().getReceivers(message.name)) {
            val receivers = if (entry.createMethod == CreateMethod.NONE) {
                registered[message.name].orEmpty().filter { it.javaClass.name == entry.className }
            } else {
                listOfNotNull(AppManifest.getInstance().create(entry.className, entry.createMethod))
            }
            for (receiver in receivers) {
                try {
                    receiver.javaClass.getMethod(entry.method, EventMessage::class.java).invoke(receiver, message)
                } catch (e: ReflectiveOperationException) {
                    Logger.log("EventBus", "cannot deliver ${message.name} to ${entry.className}: $e")
                }
            }
        }
    }

    companion object {
        const val EMITTER = 0
        const val MAIN = 1
        const val BACKGROUND = 2

        private val default = EventBus()

        @JvmStatic
        fun getDefault(): EventBus = default
    }
}
