/*
 * Reopens a recovered book in the reader after an intent call. Handling that intent clears
 * recoverEnabled and starts a background task, which checks a config switch and asks
 * ReadRecordManager for a recover book. If there is one, it posts to the main executor, which
 * dispatches a reader route carrying the book. ReaderState's recover flag, set by the book enter
 * and exit callbacks, decides at that last step whether the route is sent.
 */
package com.teltatra.novel.recover

import android.content.Intent
import android.os.Bundle

import kp.RequestParams

import yk.AccountEvent as Book

import com.teltatra.boot.IIntentCallExtension
import com.teltatra.novel.content.INovelContentExtension
import com.tencent.common.manifest.annotation.CreateMethod
import com.tencent.common.manifest.annotation.ExtensionImpl

import on.ConfigReader

import page.NovelPages

import record.ReadRecordManager

import aa.DispatchUtils
import aa.RouteRequest

import state.ReaderState

import w8.ThreadPools

@ExtensionImpl(
    more = [IIntentCallExtension::class],
    extension = INovelContentExtension::class,
    createMethod = CreateMethod.GET
)
object RecoverManager : INovelContentExtension, IIntentCallExtension {

    // Stays true until an intent call has been handled
    private var recoverEnabled: Boolean = true

    private fun startRecover() {
        // The key defaults to true, so recovery runs unless the config turns it off.
        if (!ConfigReader.getBoolean("3_3_enable_recover", true)) {
            return
        }
        val recoverBook = ReadRecordManager.getRecoverBook()
        if (recoverBook != null) {
            ThreadPools.mainExecutor().execute {
                openRecoveredBook(recoverBook)
            }
        }
    }

    private fun openRecoveredBook(book: Book) {
        // The flag is read when the dispatch runs, so a book entered after the lookup can still
        // block it.
        if (ReaderState.isRecoverAllowed()) {
            val request = RouteRequest(NovelPages.getReaderUrl())
            val data = Bundle()
            data.putSerializable("book", book)
            DispatchUtils.dispatch(request.setExtras(data))
        }
    }

    override fun onBookEnter(book: Book) {
        super.onBookEnter(book)
        // Entering a book allows recovery only while RequestParams reports the app in the
        // foreground.
        ReaderState.setRecoverAllowed(RequestParams.instance.isForeground)
    }

    override fun onBookExit(book: Book) {
        super.onBookExit(book)
        ReaderState.setRecoverAllowed(true)
    }

    override fun onContentClose() {
        super.onContentClose()
    }

    override fun onContentOpen(
        isResume: Boolean,
        startSource: Int,
        bookShelfOpenType: Int,
        isPendingExitAnim: Boolean
    ) {
        super.onContentOpen(isResume, startSource, bookShelfOpenType, isPendingExitAnim)
    }

    override fun onIntentCall(intent: Intent): Boolean {
        // Cleared first, so shouldHandleIntent turns down every later intent, even if no book is
        // found.
        recoverEnabled = false
        ThreadPools.getExecutor().execute {
            startRecover()
        }
        return true
    }

    override fun shouldHandleIntent(intent: Intent): Boolean {
        return recoverEnabled
    }

    @JvmStatic
    fun getInstance(): RecoverManager {
        return this
    }

}
