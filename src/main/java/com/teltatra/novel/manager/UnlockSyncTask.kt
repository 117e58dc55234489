/*
 * Refreshes stored chapter lock states. run sends one getChapterList request per library book with
 * this task as callback, and each reply's statuses are copied onto the matching stored chapters,
 * which are saved back.
 */
package com.teltatra.novel.manager

import hg.NovelRepository
import lp.RequestCallback
import lp.ServerRequest
import model.ChapterListResponse
import network.ServerClient
import tp.ServerResponse
import y6.TaskResult
import yk.AccountEvent

/**
 * Asks the server for the chapter list of each book in the library and stores the chapters' lock
 * states that it tells.
 */
class UnlockSyncTask(name: String) : TaskResult(name), RequestCallback {
    override fun run() {
        NovelRepository.instance.getBooks().forEach { book ->
            ServerClient.instance().execute(ServerRequest("NovelServer", "getChapterList").apply {
                setRequestParams(AccountEvent().apply { bookId = book.bookId })
                setResponse(ChapterListResponse())
                setCallback(this@UnlockSyncTask)
            })
        }
    }

    override fun onResponse(request: ServerRequest, response: ServerResponse) {
        val chapters = (response as ChapterListResponse).chapters
        // The book id is read from the first chapter, so an empty reply gives an empty map and an
        // empty list is saved.
        val stored = chapters.firstOrNull()?.let { first ->
            NovelRepository.instance.getDatabase().getChapterDao().getChapters(first.bookId).associateBy { it.chapterIndex }
        }.orEmpty()
        // Only stored chapters are updated: a reply with indexes 1, 2 and 3, where only 1 and 2
        // are stored, saves two.
        NovelRepository.instance.addChapters(chapters.mapNotNull { chapter -> stored[chapter.chapterIndex]?.apply { status = chapter.status } })
    }

    /**
     * A book whose request fails keeps its stored states.
     */
    override fun onRequestFailed(request: ServerRequest, code: Int, cause: Throwable) {}
}
