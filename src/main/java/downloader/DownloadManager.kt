package downloader

import chapter.ChapterManager
import model.Chapter
import storage.ChapterStorage
import w8.ThreadPools
import java.util.concurrent.CompletableFuture
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger

/** Downloads chapters from the server into the chapter storage, one task at a time; the listeners hear each task end, on the main thread. */
object DownloadManager {
    private val listeners = CopyOnWriteArrayList<DownloadListener>()
    private val running = AtomicInteger()
    /**
     * A single thread, so tasks run one after another in the order they were queued.
     */
    private val executor = java.util.concurrent.Executors.newSingleThreadExecutor()

    @JvmStatic
    fun addListener(listener: DownloadListener) {
        listeners.addIfAbsent(listener)
    }

    @JvmStatic
    fun removeListener(listener: DownloadListener) {
        listeners.remove(listener)
    }

    /** Whether no download is queued or running. */
    @JvmStatic
    fun isAllCompleted(): Boolean = running.get() == 0

    @JvmStatic
    fun download(task: DownloadTask) {
        // Counted before queueing, so isAllCompleted is false as soon as download returns.
        running.incrementAndGet()
        executor.execute {
            // Chapters that fail or time out come back null and count as failed. The rest are
            // saved in one call.
            val saved = task.chapters.mapNotNull { fetch(it) }
            ChapterStorage.saveChapters(saved)
            // Decremented before the listeners are told, so they see this task as done.
            running.decrementAndGet()
            val result = DownloadResult(saved.size, task.chapters.size - saved.size)
            ThreadPools.mainExecutor().execute { listeners.forEach { it.onTaskFinished(task, result) } }
        }
    }

    private fun fetch(chapter: Chapter): Chapter? {
        val reply = CompletableFuture<Chapter?>()
        ChapterManager.fetchContent(chapter) { reply.complete(it) }
        // Waits up to 30 seconds per chapter. A timeout, interruption, exception or null reply
        // yields null.
        return runCatching { reply.get(TIMEOUT_SECONDS, TimeUnit.SECONDS) }.getOrNull()
    }

    private const val TIMEOUT_SECONDS = 30L
}
