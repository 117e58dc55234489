/*
 * Adds a recommendation page to a chapter's laid-out pages once the reader has moved far enough
 * past the last chapter that got one, then hands control to the next step in the chain. The object
 * is one shared instance, so the last book id and the last chapter that got a card are kept across
 * layouts and books. These are read and changed in layout and onBookExit. Whether the step is on,
 * the start chapter and the interval are read once from ConfigReader when the object is first
 * created.
 */
package com.teltatra.novel.readview.layout.step

import com.teltatra.novel.content.INovelContentExtension
import com.tencent.common.manifest.annotation.CreateMethod
import com.tencent.common.manifest.annotation.ExtensionImpl
import on.ConfigReader
import layoutdata.PageLayoutParams
import pipeline.LayoutChain
import pipeline.LayoutStep
import readpage.PageInfo
import readpage.ReadPage
import readpage.create
import yk.AccountEvent
import recommend.RecommendChecker
import res.Dimens
import uh.DensityUtils

@ExtensionImpl(
    createMethod = CreateMethod.GET, extension = INovelContentExtension::class
)
object LayoutRecommendStep : LayoutStep<PageLayoutParams>(), INovelContentExtension {

    private var recommendEnabled: Boolean
    /**
     * Lowest chapter index that can get a card; the config string can replace it.
     */
    private var minChapterIndex = 5
    /**
     * Number of chapters to skip after a card before the next one is due.
     */
    private var recommendInterval = 1
    /**
     * Chapter index that last got a card, or the baseline set when a new book is first laid out.
     */
    private var lastRecommendChapter = 0
    private var lastBookId = ""

    override fun onLayoutChanged(hasBook: Boolean, width: Int, height: Int, isLandscape: Boolean) {
        super.onLayoutChanged(hasBook, width, height, isLandscape)
    }

    override fun layout(chain: LayoutChain<PageLayoutParams>) {
        val pageParams = chain.getPageParams()
        val layoutPages = pageParams.getLayoutPages()
        if (recommendEnabled) {
            val chapterIndex = chain.getPageParams().getChapter().getChapterIndex()
            val bookInfo = chain.getPageParams().getBookInfo()

            // A different book resets the baseline, so chapter counting starts fresh for each
            // book.
            if (lastBookId != bookInfo.bookId) {
                lastBookId = bookInfo.bookId
                // Sets the baseline just below the current chapter. With interval 1, opening a
                // book at chapter 6 sets it to 5, and 6 > 5 + 1 is false, so chapter 6 gets no
                // card.
                lastRecommendChapter = chapterIndex - 1
            }

            // Laying out the same chapter again fails this test, so a chapter gets one card at
            // most. Example with interval 1 and baseline 5: chapter 7 passes (7 > 6 and 7 >= 5)
            // and becomes the new baseline; chapter 8 fails; chapter 9 passes.
            val cardDue = chapterIndex > lastRecommendChapter + recommendInterval && chapterIndex >= minChapterIndex
            if (cardDue) {
                // The slot counts as used even when the checker below turns the card down.
                lastRecommendChapter = chapterIndex
                val isLeadFullCardEnable = RecommendChecker.isAvailable(true)
                if (isLeadFullCardEnable) {
                    val recommendPage = ReadPage.create(
                        PageInfo(PageInfo.RECOMMEND, chain.getPageParams().getChapter(), bookInfo)
                    )
                    recommendPage.setHeight(DensityUtils.getDimension(Dimens.recommendPageHeight))
                    layoutPages.add(recommendPage)
                }
            }
        }

        // Always called, so the later layout steps run whether or not a card was added.
        chain.process()
    }

    override fun onChapterShown(book: AccountEvent) {
        super.onChapterShown(book)
    }

    override fun onPageStart() {
        super.onPageStart()
    }

    override fun onBookExit(book: AccountEvent) {
        super.onBookExit(book)
        // Clearing the id makes the next layout of this book set a new baseline.
        if (book.getBookId() == lastBookId) {
            lastBookId = ""
        }
    }

    @JvmStatic
    fun getInstance(): LayoutRecommendStep = this

    init {
        // The same key is read as a boolean here and as a string below.
        recommendEnabled = ConfigReader.getBoolean("3_5_content_recommend", true)
        // 配置格式: 起始章节|间隔章节数
        ConfigReader.getString("3_5_content_recommend", "")?.run {
            // For example "7|3" gives minChapterIndex 7 and recommendInterval 3. A missing or
            // non-numeric part keeps the default of 5 or 1.
            val array = split("|")
            minChapterIndex = array.getOrNull(0)?.toIntOrNull() ?: minChapterIndex
            recommendInterval = array.getOrNull(1)?.toIntOrNull() ?: recommendInterval
        }
    }
}
