/*
 * Opens books in the reader by route against the NovelServerRule server and checks several
 * behaviours: paging, placement from URL parameters, locked chapters, recommend pages,
 * content-extension callbacks and the ads-free period. The reader is the top page cast to
 * NovelContentPage, its content view is read as text, and a click on that view turns the page.
 * idleUntil waits for the text to appear or change, so every helper returns only after the reader
 * has updated.
 */
package oe

import testing.idleUntil
import testing.NovelServerRule
import aa.RouteBuilder
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.teltatra.novel.MainActivity
import com.teltatra.novel.ad.free.AdsFreeManager
import com.teltatra.novel.content.INovelContentExtension
import com.teltatra.novel.content.view.ReadViewTitleBar
import com.teltatra.novel.content.view.ReadViewToolBar
import com.tencent.common.manifest.AppManifest
import com.tencent.common.manifest.annotation.CreateMethod
import da.WindowController
import gd.AdsListener
import hg.NovelRepository
import home.HomePage
import manifest.EventReceiverEntry
import manifest.ImplementationEntry
import manifest.ManifestProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import xc.AccountManager
import yk.AccountEvent
import java.time.Duration
import java.util.concurrent.atomic.AtomicInteger
import testing.viewsOf

/** Native graphics: the pages are laid out with real text measures. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class NovelContentPageTest {
    @get:Rule
    val server = NovelServerRule()

    @Before
    fun start() {
        Robolectric.buildActivity(MainActivity::class.java).setup()
    }

    /**
     * Null when the top page is not the reader; text turns that into an empty string that
     * idleUntil can wait on.
     */
    private fun reader() = WindowController.getInstance().topPage as? NovelContentPage

    private fun text() = (reader()?.getContentView() as? TextView)?.text?.toString().orEmpty()

    /** Opens the URL and gives the reader's first text. */
    private fun open(url: String): String {
        RouteBuilder.instance.route(url).dispatch()
        idleUntil { text().isNotEmpty() }
        return text()
    }

    /** Turns the page and gives the next text. */
    private fun next(): String {
        val before = text()
        // The click turns the page; waiting for the text to differ assumes two consecutive pages
        // never have identical text.
        reader()!!.getContentView().performClick()
        idleUntil { text() != before }
        return text()
    }

    /**
     * The reader's root is a ViewGroup whose child 0 is the title bar and child 2 the tool bar,
     * whose centre text holds the current chapter title.
     */
    private fun bar(index: Int) = (reader()!!.view as ViewGroup).getChildAt(index)

    private fun chapterTitle() = (bar(2) as ReadViewToolBar).getCenterText().text.toString()

    @Test
    fun anOpenedBookReadsPageByPageAndChapterByChapterFromWhereTheUrlPlacesIt() {
        val pages = arrayListOf(open("novelup://novel/open?id=1004"))
        assertTrue(pages[0].startsWith("The bell at low tide rang"))
        assertEquals("The Long Road Home", (bar(0) as ReadViewTitleBar).getTitle().text)
        // Pages are turned until the tool bar shows another chapter's title, so the last page
        // collected is the start of chapter 2.
        while (chapterTitle() == "The Bell at Low Tide") pages.add(next())
        assertTrue(pages.size > 2)
        assertTrue(pages.last().startsWith("Chapter 2 of the long road"))
        assertEquals("A Map in the Attic", chapterTitle())

        WindowController.getInstance().back()
        // index selects the chapter, here the second chapter of book 1003, and read_only is passed
        // along with it.
        assertTrue(open("novelup://novel/open?id=1003&index=1&read_only=true").startsWith("Dear Tom, the cider press"))
        WindowController.getInstance().back()
        // chapter_offset 600 in chapter 0 must land on a later page of that chapter, one already
        // collected above but not its first.
        val placed = open("novelup://novel/open?id=1004&index=0&chapter_offset=600&read_only=true")
        assertTrue(placed != pages[0] && placed in pages)

        // Without an id, or with a non-numeric one, no reader opens and the home page stays on
        // top; the sleep and idle give any background load time to finish first.
        for (url in listOf("novelup://novel/open", "novelup://novel/open?id=abc")) {
            WindowController.getInstance().back()
            RouteBuilder.instance.route(url).dispatch()
            Thread.sleep(200)
            shadowOf(Looper.getMainLooper()).idle()
            assertTrue(WindowController.getInstance().topPage is HomePage)
        }
    }

    @Test
    fun aLockedChapterWithNoBalanceShowsThePurchaseDialogAndStaysLockedButABookOfType1Unlocks() {
        // Turning the page from the chapter at index 1 of book 1001 brings up the purchase dialog.
        open("novelup://novel/open?id=1001&index=1&read_only=true")
        reader()!!.getContentView().performClick()
        idleUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        ShadowDialog.getLatestDialog().window!!.decorView.viewsOf<TextView>().single { it.text == "Buy coins" }.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // After "Buy coins" the reader shows this text, and book 1001's third stored chapter still
        // has status "1".
        assertTrue(text().startsWith("By morning the lantern was dark"))
        assertEquals("1", NovelRepository.instance.getDatabase().getChapterDao().getChapters("1001")[2].status)

        WindowController.getInstance().back()
        open("novelup://novel/open?id=1002")
        // For book 1002 the first page turn shows this whole passage.
        assertEquals("She handed over the blade wrapped in oilcloth. Only she knew that its edge had never been tempered.", next())
    }

    @Test
    fun aRecommendPageComesFromChapter7OnNotOnTheOpeningChapterAndThenAfterTheInterval() {
        // The recommend config is updated before the book opens.
        on.ConfigReader.update(mapOf("3_5_content_recommend" to "5|1"))
        val recommend = "Recommended for you: more stories like this one"
        val seen = arrayListOf(open("novelup://novel/open?id=1004&index=5&read_only=true"))
        repeat(5) { seen.add(next()) }
        // Each page is cut before " of the long road", so chapter pages reduce to "Chapter N"
        // while recommend pages stay whole; opening at index 5 shows chapter 6 first, and
        // recommend pages follow chapters 7 and 9.
        assertEquals(listOf("Chapter 6", "Chapter 7", recommend, "Chapter 8", "Chapter 9", recommend), seen.map { it.substringBefore(" of the long road") })
    }

    @Test
    fun everyContentExtensionHearsTheReadingAndALoginOfType1StartsAdsFreeUntilItExpiresOnce() {
        val heard = ArrayList<String>()
        // heard is shared with Recorder, which is registered through the manifest as an
        // INovelContentExtension implementation so the reader calls it.
        Recorder.heard = heard
        AppManifest.getInstance().register(object : ManifestProvider {
            override fun eventReceivers() = arrayOf<EventReceiverEntry>()
            override fun extensionImpl() = arrayOf(ImplementationEntry(Recorder::class.java, INovelContentExtension::class.java.name, CreateMethod.GET, Recorder::class.java.name))
            override fun serviceImpl() = arrayOf<ImplementationEntry>()
        })
        open("novelup://novel/open?id=1003")
        next()
        WindowController.getInstance().back()
        // Opening gives chapter shown and page start, the page turn gives them again, and going
        // back gives chapter end.
        assertEquals(listOf("chapter shown", "page start", "chapter shown", "page start", "chapter end"), heard)

        val expired = AtomicInteger()
        // The listener counts expiry callbacks so the test can check that the period ends exactly
        // once.
        AdsFreeManager.getInstance().registerListener(object : AdsListener {
            override fun onAdsInvalidated() {}
            override fun onAdsFreeExpired() { expired.incrementAndGet() }
        })
        open("novelup://novel/open?id=1003")
        AccountManager.instance.startLogin(RuntimeEnvironment.getApplication())
        val tip = (bar(2) as ReadViewToolBar).getLeftText()
        // After login the tool bar's left text must become visible and the view model must hide
        // ads.
        idleUntil { tip.visibility == View.VISIBLE && reader()!!.viewModel.adsVisible.value == false }
        assertEquals("Ads-free for 30 seconds", tip.text)
        // Advancing the looper clock by 31 seconds passes the 30-second period; resuming twice
        // checks that expiry is reported once, not once per resume.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31))
        repeat(2) { AdsFreeManager.getInstance().onContentResumed() }
        idleUntil { expired.get() == 1 && reader()!!.viewModel.adsVisible.value == true }
        // The sleep gives a late duplicate callback time to arrive before the count is checked.
        Thread.sleep(100)
        assertEquals(1, expired.get())
        AccountManager.instance.logout(RuntimeEnvironment.getApplication())
    }

    /**
     * Appends one label per callback to heard, and does nothing while heard is null.
     */
    object Recorder : INovelContentExtension {
        var heard: MutableList<String>? = null

        @JvmStatic
        fun getInstance() = this

        override fun onChapterShown(book: AccountEvent) { heard?.add("chapter shown") }

        override fun onPageStart() { heard?.add("page start") }

        override fun onChapterEnd(book: AccountEvent) { heard?.add("chapter end") }
    }
}
