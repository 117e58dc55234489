/*
 * Shows the mark-word guide once, on the second onChapterShown call, using a counter stored in
 * NovelSettings. Each call below 2 raises the counter. The call that brings it to 2 posts
 * pushGuideUpdate to the main executor, which shows MarkWordGuide over the current content page.
 * One instance is created lazily under a lock.
 */
package com.teltatra.novel.content

import ag.MarkWordGuide

import cm.NovelSettings

import com.tencent.common.manifest.annotation.CreateMethod
import com.tencent.common.manifest.annotation.ExtensionImpl

import da.PageManager

import oe.NovelContentPage

import w8.ThreadPools

import yk.AccountEvent

@ExtensionImpl(
    createMethod = CreateMethod.GET,
    extension = INovelContentExtension::class
)
class MarkWordGuideExt : INovelContentExtension {
    override fun onChapterEnd(book: AccountEvent) {
    }

    private fun shouldGuide(): Boolean {
        return NovelSettings.getMarkWordGuideCount() == 2
    }

    /**
     * Worked counts: stored 0 becomes 1 with no guide; stored 1 becomes 2 and the guide is posted;
     * at 2 or more the method returns before touching the counter.
     */
    override fun onChapterShown(book: AccountEvent) {
        val count = NovelSettings.getMarkWordGuideCount()

        if (count >=2 ) {
            // shown done
            return
        }
        NovelSettings.setMarkWordGuideCount(count + 1)

        // shouldGuide reads the counter back from NovelSettings instead of using count + 1.
        if (shouldGuide()) {
            ThreadPools.mainExecutor().execute {
                pushGuideUpdate()
            }
        }
    }

    companion object {
        private val instanceHolder: Lazy<MarkWordGuideExt> = lazy(
            LazyThreadSafetyMode.SYNCHRONIZED
        ) { MarkWordGuideExt() }

        @JvmStatic
        fun getInstance(): MarkWordGuideExt {
            return instanceHolder.value
        }

        /**
         * If there is no PageManager, or the current page is not a NovelContentPage, no guide
         * appears, but the counter has already reached 2.
         */
        private fun pushGuideUpdate() {
            val pageManager = PageManager.getInstance()
            val page = pageManager?.getCurrentPage()
            val contentPage = page as? NovelContentPage
            if (contentPage != null) {
                val guide = MarkWordGuide(
                    contentPage
                )
                guide.show(contentPage.getContentView())
            }
        }
    }
}
