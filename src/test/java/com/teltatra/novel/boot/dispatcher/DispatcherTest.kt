package com.teltatra.novel.boot.dispatcher

import aa.DispatchChain
import aa.DispatchUtils
import aa.RouteRequest
import android.app.Activity
import android.app.ActivityManager
import android.content.Context
import android.os.Bundle
import android.os.Looper
import android.os.Process
import android.view.View
import android.widget.FrameLayout
import androidx.lifecycle.Lifecycle
import com.teltatra.framework.page.IPageUrlExtension
import com.teltatra.framework.page.Page
import com.teltatra.novel.IUrlDisPatcherExtension
import com.teltatra.novel.MainActivity
import com.teltatra.phx.boot.dispatcher.ProcessDispatcher
import com.teltatra.phx.boot.dispatcher.UnknownSchemeDispatcher
import com.tencent.common.manifest.AppManifest
import com.tencent.common.manifest.annotation.CreateMethod
import da.PageHolder
import da.WindowController
import home.HomePage
import manifest.EventReceiverEntry
import manifest.ImplementationEntry
import manifest.ManifestProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import v8.ActivityTracker
import v9.PageParams

class TestPage(context: Context, url: String) : Page(context, url) {
    private val view = View(context)
    override fun getView(): View = view
}

class TestPageExt : IPageUrlExtension {
    override fun createPage(context: Context, request: RouteRequest, holder: PageHolder, url: String, params: PageParams): Page =
        TestPage(context, url)
}

class TakenUrlExt : IUrlDisPatcherExtension {
    override fun handleUrl(url: String, bundle: Bundle?): Boolean = true.also { taken += url }

    companion object {
        /**
         * Static and never cleared, so it collects every taken URL dispatched while the class is
         * loaded.
         */
        val taken = ArrayList<String>()
    }
}

class TestManifest : ManifestProvider {
    override fun eventReceivers() = arrayOf<EventReceiverEntry>()
    /**
     * Each entry binds an extension interface to an implementation class, by name, for one URL
     * pattern.
     */
    override fun extensionImpl() = arrayOf(
        ImplementationEntry(TestManifest::class.java, IPageUrlExtension::class.java.name, CreateMethod.NEW,
            TestPageExt::class.java.name, arrayOf("novelup://test*"), arrayOf(), 0),
        ImplementationEntry(TestManifest::class.java, IUrlDisPatcherExtension::class.java.name, CreateMethod.NEW,
            TakenUrlExt::class.java.name, arrayOf("novelup://taken*"), arrayOf(), 0),
    )
    override fun serviceImpl() = arrayOf<ImplementationEntry>()
}

@RunWith(RobolectricTestRunner::class)
class DispatcherTest {
    private lateinit var window: WindowController

    @Before
    fun openHome() {
        Robolectric.buildActivity(MainActivity::class.java).setup()
        idle()
        window = WindowController.getInstance()
        // Registered after the home page is shown; every later dispatch can reach the test
        // extensions.
        AppManifest.getInstance().register(TestManifest())
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * openMode defaults to 1, the current holder. setup runs on the request before dispatch, so a
     * test can set fields or keep a reference. The main looper is idled afterwards so queued page
     * work is done.
     */
    private fun dispatch(url: String, openMode: Int = 1, setup: RouteRequest.() -> Unit = {}): DispatchChain {
        val request = RouteRequest(url).apply { this.openMode = openMode }.apply(setup)
        return DispatchUtils.dispatch(request).also { idle() }
    }

    private fun DispatchChain.path() = passed.map { it.javaClass.simpleName }

    @Test
    fun aPageUrlPassesTheDispatchersInAscendingPriorityAndBackReturns() {
        val home = window.topPage
        val chain = dispatch("novelup://test/a")
        // A page URL runs through all five dispatchers, ending at the page router.
        assertEquals(listOf("ActivityDispatcher", "ProcessDispatcher", "WindowRouterDispatcher", "BusinessDispatcher",
            "PageRouterDispatcher"), chain.path())
        assertTrue(chain.isFinished)
        val page = window.topPage as TestPage
        assertEquals("novelup://test/a", page.url)
        assertTrue(page.view.isShown)
        assertTrue(window.back())
        assertSame(home, window.topPage)
        // Going back destroys the test page's lifecycle and shows home again.
        assertEquals(Lifecycle.State.DESTROYED, page.lifecycle.currentState)
        assertTrue(home.view.isShown)
    }

    @Test
    fun theActivityDispatcherStartsTheActivityThatTheRequestNames() {
        val chain = dispatch("novelup://test/activity") { activityClass = Activity::class.java }
        // Setting activityClass makes the first dispatcher start that activity and end the chain;
        // the URL goes along as the url extra.
        assertEquals(listOf("ActivityDispatcher"), chain.path())
        val started = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(Activity::class.java.name, started.component!!.className)
        assertEquals("novelup://test/activity", started.getStringExtra("url"))
    }

    @Test
    fun openModesUseTheCurrentHolderANewOneOrAHiddenOne() {
        val first = window.currentHolder
        dispatch("novelup://test/current")
        assertSame(first, window.currentHolder)

        dispatch("novelup://test/new", openMode = 2)
        val second = window.currentHolder
        assertNotSame(first, second)
        // Mode 2 opens a new holder. There the first back leaves a home page on top, and the
        // second returns to the first holder.
        assertEquals("novelup://test/new", window.topPage.url)
        assertTrue(window.back())
        assertTrue(window.topPage is HomePage)
        assertTrue(window.back())
        assertSame(first, window.currentHolder)

        var hidden: RouteRequest? = null
        dispatch("novelup://test/hidden", openMode = 15) { hidden = this }
        val deadline = System.currentTimeMillis() + 5000
        // Mode 15 fills a hidden holder without waiting, so this polls for up to five seconds,
        // idling between checks.
        while (hidden!!.holder.page !is TestPage && System.currentTimeMillis() < deadline) {
            Thread.sleep(10)
            idle()
        }
        assertEquals("novelup://test/hidden", hidden!!.holder.page.url)
        assertSame(first, window.currentHolder)
        // The hidden page leaves the current holder and its top page as they were.
        assertEquals("novelup://test/current", window.topPage.url)

        // Mode 3 ends the chain but shows nothing new.
        assertTrue(dispatch("novelup://test/other", openMode = 3).isFinished)
        assertEquals("novelup://test/current", window.topPage.url)

        // After a second controller is made on a fresh container, a default dispatch still runs
        // all five dispatchers and fills the request's holder.
        WindowController(window.context, FrameLayout(window.context))
        var request: RouteRequest? = null
        val chain = dispatch("novelup://test/first") { request = this }
        assertEquals(listOf("ActivityDispatcher", "ProcessDispatcher", "WindowRouterDispatcher", "BusinessDispatcher",
            "PageRouterDispatcher"), chain.path())
        assertEquals("novelup://test/first", request!!.holder.page.url)
    }

    @Test
    fun theBusinessDispatcherEndsBlankWebAndTakenUrls() {
        val home = window.topPage
        // A blank URL, a web URL and a taken URL each stop at the business dispatcher with the top
        // page unchanged; only the taken one reaches the extension.
        for (url in listOf(" ", "https://example.com/a", "novelup://taken/1")) {
            val chain = dispatch(url)
            assertEquals("BusinessDispatcher", chain.path().last())
            assertTrue(chain.isFinished)
            assertSame(home, window.topPage)
        }
        assertEquals(listOf("novelup://taken/1"), TakenUrlExt.taken)
    }

    @Test
    fun theUnknownSchemeDispatcherEndsWhatIsLeft() {
        val request = RouteRequest("other://x")
        // A chain of just this dispatcher shows that it finishes an unknown scheme by itself.
        val chain = DispatchChain(request, window, listOf(UnknownSchemeDispatcher()))
        chain.proceed(request)
        assertTrue(chain.isFinished)
    }

    @Test
    fun outsideTheMainProcessTheUrlGoesToTheMainActivityAndInsideANewWindowStartsItWhenNoneRuns() {
        val manager = RuntimeEnvironment.getApplication().getSystemService(ActivityManager::class.java)
        // Reporting this pid as the service process makes the process dispatcher forward the URL
        // to the main activity as its data instead of opening a page here.
        shadowOf(manager).setProcesses(listOf(ActivityManager.RunningAppProcessInfo("com.teltatra.novel:service", Process.myPid(), null)))
        val chain = dispatch("novelup://test/remote")
        assertEquals(listOf("ActivityDispatcher", "ProcessDispatcher"), chain.path())
        val started = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(MainActivity::class.java.name, started.component!!.className)
        assertEquals("novelup://test/remote", started.dataString)
        assertNull(window.topPage as? TestPage)

        shadowOf(manager).setProcesses(listOf(ActivityManager.RunningAppProcessInfo("com.teltatra.novel", Process.myPid(), null)))
        // Back in the main process with no activity running, a mode-2 dispatch starts the main
        // activity.
        ActivityTracker.instance.getCurrentActivity()!!.finish()
        dispatch("novelup://test/launch", openMode = 2)
        assertEquals(MainActivity::class.java.name, shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity.component!!.className)
    }
}
