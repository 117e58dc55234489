/*
 * Starts the main activity with a view intent and checks the home page's tab bar. It checks which
 * tabs exist, which one is selected for a given URL, and that a tab click reroutes the same page.
 */
package com.teltatra.novel

import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import da.WindowController
import home.HomePage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import tabview.BaseTabView
import testing.viewsOf

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    private fun open(url: String?): HomePage {
        Robolectric.buildActivity(MainActivity::class.java, Intent(Intent.ACTION_VIEW, url?.let(Uri::parse))).setup()
        // The main looper is idled so queued routing runs before the top page is read; any other
        // page type fails the cast.
        shadowOf(Looper.getMainLooper()).idle()
        return WindowController.getInstance().topPage as HomePage
    }

    private fun tabs(view: View) = view.viewsOf<BaseTabView>()

    /**
     * Fails unless exactly one tab is selected.
     */
    private fun selected(page: HomePage) = tabs(page.view).single { it.isSelected }.text.toString()

    @Test
    fun homeUrlAndNoUrlOpenTheHomePageWithItsTabBar() {
        for (url in listOf("novelup://home", null)) {
            val page = open(url)
            assertEquals(listOf("Explore", "Genres", "Library", "Me"), tabs(page.view).map { it.text.toString() })
            assertEquals("Explore", selected(page))
        }
    }

    @Test
    fun libraryUrlSelectsItsTabAndATabClickOpensItsUrlInTheSamePage() {
        val page = open("novelup://novel/library")
        assertEquals("Library", selected(page))
        // Index 1 is Genres in the tab order asserted above; the click changes this page's URL
        // instead of opening a new page.
        tabs(page.view)[1].performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertSame(page, WindowController.getInstance().topPage)
        assertEquals("novelup://novel/genres", page.url)
        assertEquals("Genres", selected(page))
        assertTrue(page.view.isShown)
    }
}
