/*
 * Drives chapter downloads for a page. The init block wires this action as item-click handler,
 * DownloadManager listener and lifecycle observer, and registers an OfflineStrategy whose callback
 * deletes chapters. Clicking an item in state 0 either shows a confirmation dialog or starts
 * downloading through DownloadViewModel. Each book from the view model rebuilds the scheduled task
 * and runs it, and that task runs again whenever every download is complete. The listener is
 * removed on ON_DESTROY.
 */
package com.teltatra.novel.download.action

import adapter.ItemAdapter
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.StyleSpan
import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import t8.AppContext
import book.BookUtils
import com.teltatra.framework.page.PageContext
import com.teltatra.novel.action.OfflineStrategyCallback
import com.teltatra.novel.home.action.OfflineStrategy
import dialog.DialogBuilder
import dialog.DialogIconParams
import downloader.DownloadListener
import downloader.DownloadManager
import downloader.DownloadResult
import downloader.DownloadTask
import downloadmodel.DownloadItemData
import downloadmodel.DownloadViewModel
import entry.PageEntry
import w8.ThreadPools
import listener.OnItemClickListener
import yk.AccountEvent as Book
import model.Chapter
import novelres.NovelConfig
import novelres.R
import param.ActionParams
import save.BookSaver
import cm.NovelSettings
import stats.StatsReporter
import storage.ChapterStorage
import task.ScheduledTask
import task.TaskFactory
import task.TaskScheduler
import uh.DensityUtils

class DownloadAction(
    pageContext: PageContext,
    params: ActionParams,
    private val dataManager: ItemAdapter,
    entry: PageEntry,
) : OfflineStrategyCallback(pageContext, params), OnItemClickListener, DownloadListener, LifecycleObserver {

    private val downloadController: DownloadViewModel
    private val statsReporter: StatsReporter

    /**
     * Holds the latest scheduled task. It is null until the first book arrives and is replaced on
     * each new book, or after an unsaved book is saved; only this class can assign it.
     */
    var downloadTask: ScheduledTask? = null
        private set

    init {
        downloadController = pageContext.getViewModel(DownloadViewModel::class.java)
        statsReporter = pageContext.getViewModel(StatsReporter::class.java)

        // The strategy's lambda forwards the book and chapter list to deleteTasks, which removes
        // the chapters from storage.
        OfflineStrategy(entry.getCard(), pageContext) { book, chapters ->
            deleteTasks(book, chapters)
        }

        dataManager.setOnItemClickListener(this)

        // pageContext serves as the lifecycle owner, so this observer follows the page; each
        // emitted book builds a new task and runs it at once.
        downloadController.getBookData().observe(pageContext) {
            createDownloadTask(it)
            val task = downloadTask
            if (task != null) {
                TaskScheduler.run(task)
            }
        }

        DownloadManager.addListener(this)

        pageContext.lifecycle.addObserver(this)
    }

    private fun createDownloadTask(book: Book) {
        downloadTask = TaskFactory.create(
            if (NovelSettings.isNewMode()) NovelConfig.getInstance().getDownloadConfig().getNewModeKey()
            else NovelConfig.getInstance().getDownloadConfig().getKey(),
            book.bookId
        )
    }

    override fun onItemClick(view: View, position: Int) {
        // Out-of-range positions and items whose data is not DownloadItemData are ignored, and
        // states other than 0 and DOWNLOADED do nothing in either mode.
        val item = dataManager.getItems().getOrNull(position) ?: return

        val group = item.data as? DownloadItemData ?: return
        // In new mode the chapters decide: if any has status "0" the dialog shows, otherwise the
        // download starts directly; in the other mode a single setting decides.
        if (NovelSettings.isNewMode()) {
            when (group.getState()) {
                0 -> {
                    val vips = group.getChapters().firstOrNull { it.getStatus() == "0" }
                    if (vips != null) {
                        showConfirmDialog(group.getBook(), group.getChapters(), group.getTitle())
                    } else {
                        startDownload(group.getBook(), group.getChapters())
                    }
                }
                DownloadItemData.DOWNLOADED -> {
                    DensityUtils.showToast(DensityUtils.getString(R.string.novel_download_state_hint))
                }
            }
        } else {
            when (group.getState()) {
                0 -> {
                    if (NovelSettings.needDownloadConfirm()) {
                        showConfirmDialog(group.getBook(), group.getChapters(), group.getTitle())
                    } else {
                        startDownload(group.getBook(), group.getChapters())
                    }
                }
                DownloadItemData.DOWNLOADED -> {
                    DensityUtils.showToast(DensityUtils.getString(R.string.novel_download_state_hint))
                }
            }
        }
    }

    private fun showConfirmDialog(book: Book, chapters: List<Chapter>, title: String) {
        // The event id differs by mode and is sent before the dialog appears, so it is reported
        // even when the user cancels.
        statsReporter.reportEvent(if (NovelSettings.isNewMode()) "nvl_0063" else "nvl_0044")

        val iconParams =
            DialogIconParams(
                R.drawable.novel_download_dialog_icon, -1,
                DensityUtils.dp(38), DensityUtils.dp(20), DensityUtils.dp(4)
            )
        val fullText = if (NovelSettings.isNewMode()) {
            String.format(DensityUtils.getString(R.string.novel_download_confirm_new), title)
        } else {
            String.format(DensityUtils.getString(R.string.novel_download_confirm), title)
        }
        // The formatted text must contain title, or the span range is invalid. For "Download
        // 3" with title "3", bold covers 9 to 10.
        val start = fullText.indexOf(title)
        val end = start + title.length
        val content = SpannableStringBuilder(fullText)
        content.setSpan(StyleSpan(Typeface.BOLD), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        DialogBuilder.create(pageContext.getContext()).setStyle(5).setIconType(6).setContent(content).setPositiveText(
                DensityUtils.getString(
                    if (NovelSettings.isNewMode())
                        R.string.novel_download_confirm_button_new
                    else
                        R.string.novel_download_confirm_button
                )
            ).setIconParams(iconParams).setPositiveButtonColor(R.color.novel_download_dialog_positive)
            .setNegativeButtonColors(R.color.novel_download_dialog_negative, R.color.novel_download_dialog_negative_pressed)
            .setNegativeText(AppContext.getContext().getString(R.string.novel_download_cancel)).setOnConfirmListener {
                // Only the confirm listener starts the download; cancelling or touching outside
                // just closes the dialog.
                startDownload(book, chapters)
            }.setCancelable(true).setCanceledOnTouchOutside(true).build().show()
    }

    override fun onTaskFinished(task: DownloadTask, detail: DownloadResult) {
        super.onTaskFinished(task, detail)

        // Reruns the latest scheduled task once DownloadManager reports every download complete;
        // before any book has arrived there is no task and nothing runs.
        if (DownloadManager.isAllCompleted() && downloadTask != null) {
            TaskScheduler.run(downloadTask!!)
        }
    }

    fun startDownload(book: Book, chapters: List<Chapter>) {
        // An unsaved book is saved first and the task is rebuilt in the save callback; the
        // download below is requested as soon as save returns, without waiting for that callback.
        if (!BookUtils.isSaved(book)) {
            BookSaver().save(book) {
                createDownloadTask(book)
            }
        }
        downloadController.download(book, chapters)
    }

    private fun deleteTasks(book: Book, chapters: List<Chapter>) {
        // Deletion runs on the shared executor, so the caller does not block on storage.
        ThreadPools.getExecutor().execute {
            ChapterStorage.deleteChapters(chapters)
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        // Pairs with addListener in init so that DownloadManager stops calling this action once
        // the page is destroyed.
        DownloadManager.removeListener(this)
    }
}
