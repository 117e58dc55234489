package fc

import java.util.concurrent.Future

/** A task that runs in the background and can be cancelled. */
class TaskHandle(private val future: Future<*>) {
    fun cancel() {
        // true interrupts the task if it is already running.
        future.cancel(true)
    }
}
