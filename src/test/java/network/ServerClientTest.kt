/*
 * Sends requests for the NovelServer service through ServerClient to the local test server and
 * checks both decoded responses and the failures passed to the callback. The send helper bridges
 * the callback to a CompletableFuture so each test can block for up to ten seconds. A success
 * completes the future with the response object, and a failure completes it with a code-and-cause
 * pair, so callers cast the result to the shape they expect.
 */
package network

import android.net.ConnectivityManager
import com.teltatra.nile.NoNetworkConnectedException
import com.teltatra.tup.internal.TUPException
import com.teltatra.tup.tars.TarsException
import lp.RequestCallback
import lp.ServerRequest
import model.Chapter
import model.ChapterListResponse
import novelserver.NovelServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import tp.ServerResponse
import yk.AccountEvent
import java.util.concurrent.CompletableFuture
import java.util.concurrent.TimeUnit
import testing.NovelServerRule

@RunWith(RobolectricTestRunner::class)
class ServerClientTest {
    @get:Rule
    val server = NovelServerRule()

    /** Sends the request and gives the response, or the failure's code and cause. */
    private fun send(function: String, params: ServerResponse, response: ServerResponse?): Any {
        // The future carries the callback's result to the test thread; the timed get turns a lost
        // callback into a TimeoutException instead of a hang.
        val result = CompletableFuture<Any>()
        val request = ServerRequest("NovelServer", function)
        request.setRequestParams(params)
        // A null response leaves setResponse uncalled on the request.
        response?.let { request.setResponse(it) }
        request.setCallback(object : RequestCallback {
            override fun onResponse(request: ServerRequest, response: ServerResponse) { result.complete(response) }
            override fun onRequestFailed(request: ServerRequest, code: Int, cause: Throwable) { result.complete(code to cause) }
        })
        ServerClient.instance().execute(request)
        return result.get(10, TimeUnit.SECONDS)
    }

    @Test
    fun aBookDetailAndItsChaptersComeBackDecoded() {
        // The response object passed in is what comes back filled in, so its type decides the
        // cast.
        val book = send("getBookDetail", AccountEvent().apply { bookId = "1001" }, AccountEvent()) as AccountEvent
        assertEquals(listOf("The Lantern Keeper", 3), listOf(book.title, book.chapterCount))
        val list = send("getChapterList", AccountEvent().apply { bookId = "1001" }, ChapterListResponse()) as ChapterListResponse
        assertEquals(listOf("The Last Ferry", "A Light Across the Water", "The Keeper's House"), list.chapters.map { it.title })
        val chapter = send("getChapterContent", Chapter().apply { bookId = "1001"; chapterIndex = 2 }, Chapter()) as Chapter
        assertTrue(chapter.content.startsWith("The house was smaller"))
        // Chapter index 2 of book 1001 comes back with its content and status "1".
        assertEquals("1", chapter.status)
    }

    @Test
    fun failuresReachTheCallback() {
        // An unknown book id reaches the failure callback with code 404 and a TUPException.
        val missing = send("getBookDetail", AccountEvent().apply { bookId = "9" }, AccountEvent()) as Pair<*, *>
        assertEquals(404, missing.first)
        assertTrue(missing.second is TUPException)
        // A request with no book id and no response object fails with a TarsException.
        assertTrue((send("getBookDetail", AccountEvent(), null) as Pair<*, *>).second is TarsException)

        // With the server stopped, the failure code is ServerClient.ERROR_CODE.
        NovelServer.stop()
        val down = send("getBookDetail", AccountEvent().apply { bookId = "1001" }, AccountEvent()) as Pair<*, *>
        assertEquals(ServerClient.ERROR_CODE, down.first)

        val manager = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)
        // With no active network, the failure's cause is a NoNetworkConnectedException.
        shadowOf(manager).setActiveNetworkInfo(null)
        val offline = send("getBookDetail", AccountEvent().apply { bookId = "1001" }, AccountEvent()) as Pair<*, *>
        assertTrue(offline.second is NoNetworkConnectedException)
    }
}
