package y8

import java.util.concurrent.Executors

/** One thread of the given type: what is posted runs in post order. */
class ExecutorHolder(val type: ExecutorType) {
    /**
     * A single worker thread, so a slow action delays every action posted after it.
     */
    private val executor = Executors.newSingleThreadExecutor()

    fun post(action: () -> Unit) {
        executor.execute(action)
    }
}
