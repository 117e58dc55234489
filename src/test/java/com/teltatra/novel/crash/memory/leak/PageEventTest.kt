/*
 * Checks two framework services under Robolectric: the event bus delivering a manifest-declared
 * event to receivers of each create method, and the page memory checker watching destroyed pages.
 * All three receiver classes append to the shared top-level list received, so a test clears it
 * before emitting and then reads the order of delivery from it. EventManifest declares one
 * receiver entry per class, all for test_event and onEvent, and no extension or service
 * implementations.
 */
package com.teltatra.novel.crash.memory.leak

import android.content.pm.ApplicationInfo
import android.view.View
import com.teltatra.framework.page.PhxPage
import com.tencent.common.manifest.AppManifest
import com.tencent.common.manifest.EventMessage
import com.tencent.common.manifest.annotation.CreateMethod
import manifest.EventReceiverEntry
import manifest.ImplementationEntry
import manifest.ManifestProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLog
import p10.EventBus

/**
 * Shared by all three receivers; nothing clears it except the test itself.
 */
val received = ArrayList<String>()

class GetReceiver {
    fun onEvent(msg: EventMessage) {
        received += "GET ${msg.arg}"
    }

    // Exposed as a JVM static field of GetReceiver, the class that EventManifest pairs with
    // CreateMethod.GET.
    companion object {
        @JvmStatic
        val instance = GetReceiver()
    }
}

class NewReceiver {
    fun onEvent(msg: EventMessage) {
        received += "NEW ${msg.arg}"
    }
}

/**
 * Paired with CreateMethod.NONE; the test sees it receive only while an instance is registered on
 * the bus by hand.
 */
class RegisteredReceiver {
    fun onEvent(msg: EventMessage) {
        received += "NONE ${msg.arg}"
    }
}

class EventManifest : ManifestProvider {
    /**
     * Turns the three class and create-method pairs into entries that name EventManifest,
     * test_event and onEvent; the other arguments are the same for every entry.
     */
    override fun eventReceivers() = arrayOf(GetReceiver::class.java to CreateMethod.GET, NewReceiver::class.java to CreateMethod.NEW,
        RegisteredReceiver::class.java to CreateMethod.NONE).map { (cls, method) ->
        EventReceiverEntry(EventManifest::class.java, "test_event", cls.name, method, 0, "onEvent", "EMITER", "")
    }.toTypedArray()

    override fun extensionImpl() = arrayOf<ImplementationEntry>()
    override fun serviceImpl() = arrayOf<ImplementationEntry>()
}

@RunWith(RobolectricTestRunner::class)
class PageEventTest {
    @Test
    fun anEventReachesTheTableReceiversOfEachCreateMethod() {
        // Registering the provider makes its receiver entries known before the emit.
        AppManifest.getInstance().register(EventManifest())
        val registered = RegisteredReceiver()
        EventBus.getDefault().register("test_event", registered)
        received.clear()
        EventBus.getDefault().emit(EventMessage("test_event", 1))
        // The expected order, GET, then NEW, then NONE, is the order in which the entries are
        // declared.
        assertEquals(listOf("GET 1", "NEW 1", "NONE 1"), received)
        EventBus.getDefault().unregister("test_event", registered)
        // After unregistering, event 2 is expected to reach only the GET and NEW receivers, and
        // other_event none of them.
        EventBus.getDefault().emit(EventMessage("test_event", 2))
        EventBus.getDefault().emit(EventMessage("other_event", 3))
        assertEquals(listOf("GET 1", "NEW 1", "NONE 1", "GET 2", "NEW 2"), received)
    }

    /**
     * Builds a throwaway page with a plain view and destroys it right away.
     */
    private fun destroyedPage(): PhxPage {
        val page = object : PhxPage(RuntimeEnvironment.getApplication()) {
            override fun getView() = View(context)
        }
        page.destroy()
        // Blocks on an empty task submitted to the checker's executor, so the test waits on that
        // executor; a null executor makes the ?. chain skip the wait.
        PhxPageMemoryChecker.getInstance().executor?.submit {}?.get()
        return page
    }

    /**
     * Returns how many references the checker added for one destroyed page: 0 when it did not
     * watch the page, 1 when it did.
     */
    private fun destroyPage(): Int {
        val checker = PhxPageMemoryChecker.getInstance()
        val before = checker.watchedReferences.size
        destroyedPage()
        return checker.watchedReferences.size - before
    }

    @Test
    fun theMemoryCheckerWatchesDestroyedPagesOnlyInADebugBuild() {
        val info = RuntimeEnvironment.getApplication().applicationInfo
        // Clears only the debuggable bit; the second destroy sets it again, so the two results
        // compare release and debug.
        info.flags = info.flags and ApplicationInfo.FLAG_DEBUGGABLE.inv()
        assertEquals(0, destroyPage())
        info.flags = info.flags or ApplicationInfo.FLAG_DEBUGGABLE
        assertEquals(1, destroyPage())
    }

    @Test
    fun theMemoryCheckerReportsADestroyedPageThatIsStillHeldButNotOneThatWasCollected() {
        val info = RuntimeEnvironment.getApplication().applicationInfo
        info.flags = info.flags or ApplicationInfo.FLAG_DEBUGGABLE
        // held stays referenced until the assertions, while the other page keeps only its
        // toString, so nothing in the test holds that page.
        val held = destroyedPage()
        val collected = destroyedPage().toString()
        // Sleeps real time past 10 s so the checker's check can run and log before ShadowLog is
        // read.
        Thread.sleep(10_500)
        val reported = ShadowLog.getLogsForTag("PhxPageMemoryChecker").map { it.msg }
        assertTrue("leak page:$held" in reported)
        assertFalse("leak page:$collected" in reported)
    }
}
