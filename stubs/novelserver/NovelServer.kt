// Stand-in for the novel server (outside code that cannot be had): a small HTTP server on
// 127.0.0.1 that decodes each request with the app's codec, computes the answer from the books in
// books.json beside this file, and encodes the reply. A request is POST /<servant>/<function>
// with the parameter struct as its body; an unknown function or book is answered 404.
package novelserver

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import model.Chapter
import model.ChapterListResponse
import org.json.JSONObject
import tp.ByteStream
import tp.ServerResponse
import yk.AccountEvent
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress

object NovelServer {
    const val DEFAULT_PORT = 8642
    private const val DATA_FILE = "stubs/novelserver/books.json"

    private var server: HttpServer? = null
    private val books = HashMap<String, JSONObject>()

    /** Starts serving on the port (0: a free one) and gives the port. */
    @JvmStatic
    @Synchronized
    fun start(port: Int = DEFAULT_PORT): Int {
        stop()
        val data = JSONObject(File(DATA_FILE).readText()).getJSONArray("books")
        books.clear()
        for (i in 0 until data.length()) data.getJSONObject(i).let { books[it.getString("bookId")] = it }
        val http = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0)
        http.createContext("/") { exchange -> exchange.use { handle(it) } }
        http.start()
        server = http
        return http.address.port
    }

    @JvmStatic
    @Synchronized
    fun stop() {
        server?.stop(0)
        server = null
    }

    private fun handle(exchange: HttpExchange) {
        val body = ByteStream(exchange.requestBody.readBytes()).apply { setServerEncoding("UTF-8") }
        val reply: ServerResponse? = when (exchange.requestURI.path) {
            "/NovelServer/getBookDetail" -> AccountEvent().also { it.readFrom(body) }.let { book(it.bookId) }
            "/NovelServer/getChapterList" -> AccountEvent().also { it.readFrom(body) }.let { chapterList(it.bookId) }
            "/NovelServer/getChapterContent" -> Chapter().also { it.readFrom(body) }.let { chapter(it.bookId, it.chapterIndex, true) }
            else -> null
        }
        if (reply == null) {
            exchange.sendResponseHeaders(404, -1)
            return
        }
        val bytes = ByteStream().apply { setServerEncoding("UTF-8"); reply.writeTo(this) }.toByteArray()
        exchange.sendResponseHeaders(200, bytes.size.toLong())
        exchange.responseBody.write(bytes)
    }

    private fun book(bookId: String): AccountEvent? = books[bookId]?.let { json ->
        AccountEvent().apply {
            this.bookId = bookId
            title = json.getString("title")
            imageUrl = json.optString("imageUrl")
            status = json.optInt("status")
            bookType = json.optInt("bookType")
            version = json.optInt("version")
            needSubscribe = json.optBoolean("needSubscribe")
            chapterCount = json.getJSONArray("chapters").length()
        }
    }

    private fun chapterList(bookId: String): ChapterListResponse? = books[bookId]?.let { json ->
        ChapterListResponse().apply {
            chapters = (0 until json.getJSONArray("chapters").length()).mapNotNull { chapter(bookId, it, false) }
        }
    }

    private fun chapter(bookId: String, index: Int, withContent: Boolean): Chapter? {
        val json = books[bookId]?.getJSONArray("chapters")?.optJSONObject(index) ?: return null
        return Chapter().apply {
            this.bookId = bookId
            chapterIndex = index
            title = json.getString("title")
            status = json.getString("status")
            if (withContent) content = json.getString("content")
        }
    }
}
