package w8

import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

object ThreadPools {
    private val executor: ExecutorService = Executors.newCachedThreadPool()

    /** The shared pool for background work. */
    @JvmStatic
    fun getExecutor(): ExecutorService = executor
}
