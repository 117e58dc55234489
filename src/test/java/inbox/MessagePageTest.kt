/*
 * Drives the message page against the NovelServerRule server to check how comments are listed,
 * stored in the per-user file, marked read and deleted. Each test sets up MainActivity and logs
 * the user out first, and destroys the activity afterwards. Login is started through
 * AccountManager, the page is opened by route, and waitFor pumps the main looper until the
 * server's comments appear. stored decodes the comment file into a map keyed by comment id, and
 * the tests poll it after each action because the file is updated in the background.
 */
package inbox

import aa.RouteBuilder
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import b9.ServiceManager
import bn.StoragePaths
import com.teltatra.account.IAccountService
import com.teltatra.novel.MainActivity
import com.teltatra.novel.message.viewmodel.MessageViewModel
import com.teltatra.novel.message.viewmodel.OnRefreshSuccess
import com.tencent.common.manifest.EventMessage
import da.WindowController
import ej.MessageSyncResponse
import hc.CommentStatus
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import p10.EventBus
import tp.ByteStream
import xc.AccountManager
import yd.DeleteTarget
import java.time.Duration
import testing.NovelServerRule
import testing.viewsOf

@RunWith(RobolectricTestRunner::class)
class MessagePageTest {
    @get:Rule
    val server = NovelServerRule()

    /**
     * Looked up on every access, with the non-null assertion making a missing account service fail
     * the test at its first use.
     */
    private val service get() = ServiceManager.getService(IAccountService::class.java)!!
    private lateinit var activity: ActivityController<MainActivity>

    @Before
    fun start() {
        activity = Robolectric.buildActivity(MainActivity::class.java).setup()
        service.logoutUser()
    }

    @After
    fun stop() {
        activity.destroy()
    }

    /**
     * Polls for up to ten seconds, each round advancing the main looper's clock by 100 ms and
     * sleeping 10 ms so background threads can progress, then asserts the condition so a timeout
     * fails the test.
     */
    private fun waitFor(condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        while (!condition() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(10)
        }
        assertTrue(condition())
    }

    private fun open(): View {
        RouteBuilder.instance.route("novelup://message").dispatch()
        shadowOf(Looper.getMainLooper()).idle()
        return WindowController.getInstance().topPage.view
    }

    private fun views(view: View) = view.viewsOf<TextView>()

    /**
     * A comment row is the first TextView whose text begins with the author's name followed by "
     * on ".
     */
    private fun item(page: View, author: String) = views(page).firstOrNull { it.text.startsWith("$author on ") }

    /** The comments in the file, or null while it is being written. */
    private fun stored() = runCatching {
        // Reads the whole file for the current uid and decodes it; runCatching also turns a
        // missing file into null, so polling can start before the first write.
        MessageSyncResponse().apply { readFrom(ByteStream(StoragePaths.commentFile(service.accountInfo.uid).readBytes())) }
    }.getOrNull()?.getCommentList()?.associateBy { it.id }

    @Test
    fun loggedInTheServersCommentsShowNewestFirstLoggedOutTheStateAndCode1LogsOut() {
        // Before login the page shows the logged-out text.
        assertTrue(views(open()).any { it.text == "Not logged in" })
        WindowController.getInstance().back()

        AccountManager.instance.startLogin(RuntimeEnvironment.getApplication())
        val page = open()
        waitFor { item(page, "Mira") != null }
        // Rows containing " on " are reduced to their author names; the server's three comments
        // must appear as Ana, Tomas, Mira.
        assertEquals(listOf("Ana", "Tomas", "Mira"), views(page).map { it.text.toString() }.filter { " on " in it }.map { it.substringBefore(" on ") })

        val store = ViewModelStore()
        // A fresh MessageViewModel in its own store is fed a response with code 1 directly through
        // OnRefreshSuccess, without going through the page.
        val viewModel = ViewModelProvider(store, ViewModelProvider.NewInstanceFactory())[MessageViewModel::class.java]
        OnRefreshSuccess(viewModel)(MessageSyncResponse(1))
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(service.isLoggedIn)
        // Code 1 logs the user out and sets loadState to 5; clearing the store afterwards releases
        // the view model.
        assertEquals(5, viewModel.loadState.value)
        store.clear()
    }

    @Test
    fun commentsAreReadDeletedAndMarkedInTheFile() {
        AccountManager.instance.startLogin(RuntimeEnvironment.getApplication())
        val page = open()
        waitFor { item(page, "Mira") != null }
        val read = CommentStatus.READED.value

        // Clicking Mira's row opens that comment alone and marks c1 read in the file.
        item(page, "Mira")!!.performClick()
        waitFor { stored()?.get("c1")?.getStatus() == read }
        assertEquals(listOf("Mira on The Lantern Keeper: The ferry scene stayed with me all day."), views(WindowController.getInstance().topPage.view).map { it.text.toString() })
        WindowController.getInstance().back()
        RouteBuilder.instance.route("novelup://comment").dispatch()
        // The plain comment route, dispatched with no comment, shows a single "No comment" text.
        waitFor { views(WindowController.getInstance().topPage.view).single().text == "No comment" }
        WindowController.getInstance().back()
        // Opening c1 left c2 unread; only "Mark all read" changes every stored status to read.
        assertEquals(CommentStatus.UNREAD.value, stored()!!["c2"]!!.getStatus())
        views(page).single { it.text == "Mark all read" }.performClick()
        waitFor { stored()?.values?.all { it.getStatus() == read } == true }

        // Each delete posts the comment-delete event on the EventBus with the nickname paired with
        // a DeleteTarget for the id.
        val delete = { nickname: String, id: String ->
            EventBus.getDefault().emit(EventMessage("event_message_comment_delete", nickname to DeleteTarget(id)))
        }
        delete("Mira", "c1") // c2 quotes it
        // After the first delete the file holds exactly c1 and c3; a second delete of c1 keeps c3
        // but clears its quoted source, and deleting c2 leaves only c1.
        waitFor { stored()?.keys == setOf("c1", "c3") }
        delete("Mira", "c1") // now only c3's source
        waitFor { stored()?.get("c3")?.let { it.extra?.source() == null } == true }
        delete("Tomas", "c2") // c3 replies to it
        waitFor { stored()?.keys == setOf("c1") }

        // A long click opens a dialog whose "Delete" entry removes the last comment from both the
        // file and the page.
        item(page, "Mira")!!.performLongClick()
        views(ShadowDialog.getLatestDialog().window!!.decorView).single { it.text == "Delete" }.performClick()
        waitFor { stored()?.isEmpty() == true && item(page, "Mira") == null }
    }
}
