package w8

import android.os.Handler
import android.os.Looper
import java.util.concurrent.Executor
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

object ThreadPools {
    /**
     * A cached pool: threads grow without bound and idle ones end after a minute; all four getters
     * share it.
     */
    private val executor: ExecutorService = Executors.newCachedThreadPool()
    private val main = Handler(Looper.getMainLooper())

    /** The shared pool for background work. */
    @JvmStatic
    fun getExecutor(): ExecutorService = executor

    @JvmStatic
    fun background(): ExecutorService = executor

    @JvmStatic
    fun backgroundExecutor(): ExecutorService = executor

    @JvmStatic
    fun io(): ExecutorService = executor

    /** Runs on the main thread. */
    @JvmStatic
    fun mainExecutor(): Executor = Executor { main.post(it) }

    /** Posts to the main thread, also delayed. */
    @JvmStatic
    fun main(): Handler = main
}
