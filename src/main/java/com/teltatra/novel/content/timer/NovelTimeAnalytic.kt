/*
 * Tracks reading for a page by running a ReportTask for the current book on a Timer every 30
 * seconds, after a first 30-second delay. The page lifecycle drives it: resume starts the timer
 * task, stop reports once on a background executor and cancels the task, and destroy cancels the
 * timer and sends a one-off stats event for the current book. The book comes from the page's
 * NovelContentViewModel, and the tracker comes from a StatTracker view model created on the same
 * page.
 */
package com.teltatra.novel.content.timer

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import cm.ReaderConfig
import com.teltatra.framework.page.Page
import com.teltatra.novel.content.viewmodel.NovelContentViewModel
import hg.NovelRepository
import pl.StatTracker
import tf.ReportTask
import tf.ReportTimerTask
import vb.ThemeManager
import w8.ThreadPools
import yk.AccountEvent
import java.util.Timer
import java.util.concurrent.TimeUnit

class NovelTimeAnalytic(private val page: Page) : LifecycleObserver {
    private val intervalMillis: Long = TimeUnit.SECONDS.toMillis(30)
    /**
     * Not cleared on stop, so onStop always reports through whichever task was created last.
     */
    private var reportTask: ReportTask? = null
    private var timerTask: ReportTimerTask? = null
    private var timer: Timer? = null
    private val viewModel = page.createViewModel(NovelContentViewModel::class.java)
    private val tracker = page.createViewModel(StatTracker::class.java)
    private var currentBook: AccountEvent? = null

    init {
        page.getLifecycle().addObserver(this)
        // Each book change records the book and tries to start reporting. startReporting does
        // nothing while a timer task is live, so a new book only reaches a task after the next
        // stop.
        viewModel.getCurrentBook().observe(page) { book ->
            currentBook = book
            startReporting()
        }
    }

    /**
     * Reports the reading stats of the current book.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        // Cancelling the timer drops all scheduled tasks. The stats below read the view model's
        // current value, not currentBook.
        timer?.cancel()
        val book = viewModel.getCurrentBook().value
        if (book != null) {
            ThreadPools.getExecutor().execute {
                val stats = mapOf(
                    "novel_dark_mode" to if (ThemeManager.isDarkMode()) "1" else "0",
                    "flipping_mode" to ReaderConfig.getFlippingMode().toString(),
                    "total_chapter_count" to book.totalChapterCount.toString(),
                    "read_chapter_index" to book.readChapterIndex.toString(),
                    "is_offline" to if (NovelRepository.instance.isDownloaded(book.bookId)) "1" else "0", //<! offline mode
                    "typeface" to ReaderConfig.getTypeface().toString(),
                )
                tracker.reportEvent("nvl_0003", stats)
            }
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onResume() {
        startReporting()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun onStop() {
        // The task is captured before leaving the thread, so the background report uses the task
        // that was current at stop time.
        val task = reportTask
        ThreadPools.getExecutor().execute {
            task?.report()
        }
        // Clearing timerTask lets the next startReporting build a fresh task that uses the latest
        // currentBook.
        timerTask?.cancel()
        timerTask = null
    }


    private fun startReporting() {
        currentBook?.let {
            // A live timer task blocks new ones. The Timer is created once and reused, and purge
            // removes cancelled tasks from its queue before the new one is scheduled.
            if (timerTask == null) {
                if (timer == null) {
                    timer = Timer()
                }
                val task = ReportTask(tracker, it)
                reportTask = task
                timerTask = ReportTimerTask(task)
                timer?.purge()
                timer?.schedule(timerTask, intervalMillis, intervalMillis)
            }
        }
    }
}
