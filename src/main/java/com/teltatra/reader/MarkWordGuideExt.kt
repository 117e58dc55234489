/*
 * Shows the mark-word guide on the current novel content page at most once, using a count stored
 * in NovelSettings. Each shown chapter raises the count until it reaches 2, and the tip appears on
 * the call that makes it 2. Showing the tip is posted to ThreadPools.mainExecutor(), and it is
 * skipped unless PageManager's current page is a NovelContentPage.
 */
package com.teltatra.reader

import com.teltatra.novel.content.INovelContentExtension
import com.tencent.common.manifest.annotation.CreateMethod
import com.tencent.common.manifest.annotation.ExtensionImpl

import w8.ThreadPools

import yk.AccountEvent

import ag.MarkWordGuide

import oe.NovelContentPage

import da.PageManager

import cm.NovelSettings

@ExtensionImpl(extension = INovelContentExtension::class, createMethod = CreateMethod.GET)
class MarkWordGuideExt : INovelContentExtension {

    private fun showGuideTip() {
        val page = PageManager.getInstance()?.getCurrentPage()
        if (page != null && page is NovelContentPage) {
            MarkWordGuide(page).show(page.getContentView())
        }
    }

    override fun onChapterEnd(book: AccountEvent) {
    }

    override fun onChapterShown(book: AccountEvent) {
        var markCount = NovelSettings.getMarkWordGuideCount()
        // Example: a stored 0 becomes 1 with no tip, and a stored 1 becomes 2 and the tip shows. A
        // stored 2 returns here, so later chapters do nothing.
        if (markCount >= 2) return
        markCount++
        NovelSettings.setMarkWordGuideCount(markCount)
        if (shouldShowGuide()) {
            ThreadPools.mainExecutor().execute {
                showGuideTip()
            }
        }
    }

    private fun shouldShowGuide(): Boolean {
        return NovelSettings.getMarkWordGuideCount() == 2
    }

    companion object {
        private val instanceLazy = lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            MarkWordGuideExt()
        }

        @JvmStatic
        fun getInstance(): MarkWordGuideExt {
            return instanceLazy.value
        }
    }
}
