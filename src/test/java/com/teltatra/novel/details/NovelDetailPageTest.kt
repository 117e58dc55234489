/*
 * Opens book detail pages under Robolectric against the novel server rule and reads what they show
 * as the text of every TextView in view order. The first test follows a site link to the details,
 * goes on to the reader and then back to the details; the second routes to an id the server does
 * not know.
 */
package com.teltatra.novel.details

import aa.RouteBuilder
import android.content.Intent
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.teltatra.novel.MainActivity
import com.teltatra.novel.content.view.ReadViewTitleBar
import da.WindowController
import oe.NovelContentPage
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import testing.idleUntil
import testing.NovelServerRule
import testing.viewsOf

@RunWith(RobolectricTestRunner::class)
class NovelDetailPageTest {
    @get:Rule
    val server = NovelServerRule()

    /**
     * Returns an empty list while the top page is not a detail page, so idleUntil keeps polling
     * through page changes.
     */
    private fun shown() = WindowController.getInstance().topPage.let { if (it is NovelDetailPage) it.view.viewsOf<TextView>().map { view -> view.text.toString() } else emptyList() }

    @Test
    fun theSiteLinkShowsTheBookWhoseReadButtonOpensTheReaderWhoseDetailsComeBack() {
        Robolectric.buildActivity(MainActivity::class.java, Intent(Intent.ACTION_VIEW, Uri.parse("https://reader-site.example/book?id=1002"))).setup()
        idleUntil { "Salt and Iron" in shown() }
        assertEquals(listOf("Salt and Iron", "2 chapters", "Read"), shown())

        (WindowController.getInstance().topPage.view as ViewGroup).getChildAt(2).performClick()
        // Waits until the reader's view model has loaded the book whose details were shown.
        idleUntil { (WindowController.getInstance().topPage as? NovelContentPage)?.viewModel?.currentBook?.value?.title == "Salt and Iron" }
        // The click on the reader's title bar is expected to lead back to the details under the
        // app's own detail route.
        WindowController.getInstance().topPage.view.findViewById<View>(ReadViewTitleBar.layoutId).performClick()
        idleUntil { "Salt and Iron" in shown() }
        assertEquals("novelup://novel/detail?id=1002", WindowController.getInstance().topPage.url)
    }

    @Test
    fun aBookTheServerDoesNotKnowShowsTheEmptyState() {
        Robolectric.buildActivity(MainActivity::class.java).setup()
        RouteBuilder.instance.route("novelup://novel/detail?id=77").dispatch()
        idleUntil { shown().firstOrNull() == "This book is not available" }
    }
}
