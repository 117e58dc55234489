/*
 * Drives the app under Robolectric to check four things: in-app route URLs open the expected
 * pages, the setting service follows the stored mode, an https page gets both JavaScript
 * interfaces, and site links carrying an id are routed to a book's detail. Each UI test starts
 * MainActivity through start, optionally with a VIEW intent carrying the URL. It then drains the
 * main looper so that posted navigation has run before WindowController's top page is inspected.
 */
package com.teltatra.novel.settings.web

import aa.RouteBuilder
import aa.RouteRequest
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.widget.TextView
import android.view.ViewGroup
import com.teltatra.novel.MainActivity
import com.teltatra.novel.settings.SettingService
import com.teltatra.novel.settings.web.js.JsBridge
import com.teltatra.novel.settings.web.js.OpenJsBridge
import da.WindowController
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import settingsui.SettingsStore

@RunWith(RobolectricTestRunner::class)
class WebAndSettingsTest {
    /**
     * Builds and sets up MainActivity with an ACTION_VIEW intent whose data is the parsed URL, or
     * null data when no URL is given, then idles the main looper so deferred navigation has
     * finished.
     */
    private fun start(url: String? = null) {
        Robolectric.buildActivity(MainActivity::class.java, Intent(Intent.ACTION_VIEW, url?.let(Uri::parse))).setup()
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun theSettingsPreferencesPurchasesAndInviteUpdateUrlsOpenTheirPages() {
        start()
        // Each URL is dispatched in turn, and the first child of the top page's root view, cast to
        // TextView, is read as that page's title; the list order must match the expected titles.
        val titles = listOf("novelup://settings", "novelup://preferences", "novelup://purchased", "novelup://inviteupdate").map { url ->
            RouteBuilder.instance.route(url).dispatch()
            // Idling after each dispatch lets the new page be pushed before its view is read.
            shadowOf(Looper.getMainLooper()).idle()
            ((WindowController.getInstance().topPage.view as ViewGroup).getChildAt(0) as TextView).text.toString()
        }
        assertEquals(listOf("Settings", "Choose what you like to read", "Purchases", "A new version of NovelUp is available."), titles)
    }

    @Test
    fun theSettingServiceIsEnabledOnlyInMode1() {
        val prefs = RuntimeEnvironment.getApplication().getSharedPreferences("settings", Context.MODE_PRIVATE)
        // Modes 0, 1 and 2 are written with commit, which is synchronous, so each isEnabled call
        // sees the value just stored; only mode 1 is expected to give true.
        assertEquals(listOf(false, true, false), listOf(0, 1, 2).map { prefs.edit().putInt(SettingsStore.KEY_MODE, it).commit(); SettingService.isEnabled() })
    }

    @Test
    fun anHttpsPageOpensWithBothBridgesThatRunTheirServices() {
        start()
        val holder = WindowController.getInstance().currentHolder
        val url = "https://reader-site.example/help"
        // The page is created and attached directly on the current holder instead of being routed,
        // with the same URL used for the request, the page and the attach call.
        holder.attach(RouteRequest(url), holder.createPage(RouteRequest(url), url)!!, url)
        shadowOf(Looper.getMainLooper()).idle()
        val web = shadowOf((WindowController.getInstance().topPage as WebPage).webView)
        assertEquals(url, web.lastLoadedUrl)
        val bridge = web.getJavascriptInterface(WebPage.JS_BRIDGE) as JsBridge
        // nativeExec answers with a JSON string: "qb"/"getVersion" reports versionCode 1, and a
        // feedback submit with valid JSON content reports result 0.
        assertEquals(1, JSONObject(bridge.nativeExec("qb", "getVersion", "1", null)!!).getInt("versionCode"))
        assertEquals(0, JSONObject(bridge.nativeExec("feedback", "submit", "2", """{"content":"more books"}""")!!).getInt("result"))
        // An unknown service name ("pay") and a body that is not valid JSON both give null instead
        // of an error.
        assertNull(bridge.nativeExec("pay", "getVersion", "3", null))
        assertNull(bridge.nativeExec("feedback", "submit", "4", "{not json"))

        // getBrowserParam returns a JSON string whose qua2 starts with the fixed product prefix
        // and whose guid is 32 characters long.
        val params = JSONObject((web.getJavascriptInterface(WebPage.OPEN_JS_BRIDGE) as OpenJsBridge).getBrowserParam()!!)
        assertTrue(params.getString("qua2").startsWith("QV=3&PL=ADR&PR=NovelUp"))
        assertEquals(32, params.getString("guid").length)
        assertEquals("00000000-0000-0000-0000-000000000000", params.getString("gaid"))
    }

    @Test
    fun aSiteLinkWithAnIdRoutesToTheBooksDetailAndOtherLinksAreNotTaken() {
        // A site link with an id query is rewritten to the detail route carrying the same id, here
        // 5.
        start("https://reader-site.example/book?id=5")
        assertEquals("novelup://novel/detail?id=5", WindowController.getInstance().topPage.url)
        // A link without an id and a link on another host must not land on the detail page;
        // orEmpty keeps the check working when there is no top page.
        for (link in listOf("https://reader-site.example/book", "https://other.example/book?id=5")) {
            start(link)
            assertFalse(WindowController.getInstance().topPage?.url.orEmpty().startsWith("novelup://novel/detail"))
        }
    }
}
