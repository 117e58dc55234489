// Stand-in for the novel server (outside code that cannot be had): a small HTTP server on
// 127.0.0.1 that decodes each request with the app's codec, computes the answer from books.json
// beside this file (books with chapters, the app configuration, the library operation, the in-app
// messages and the comments each user is sent), keeps each user's synced books and comments while
// it runs, and encodes the reply. A request is POST /<servant>/<function> with the parameter struct
// as its body; an unknown function or book is answered 404.
package novelserver

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import ej.MessageSyncResponse
import gg.SyncBatch
import gg.SyncRequest
import hc.CommentExtra
import hc.CommentInfo
import hc.CommentRef
import hg.SyncEventType
import iamrequest.IAMResponse
import model.Chapter
import model.ChapterListResponse
import ne.AppConfigResponse
import ne.RequestParams
import org.json.JSONObject
import price.BookPrice
import sf.SyncConfig
import subscribe.SubscribeInfo
import tp.ByteStream
import tp.ServerResponse
import yk.AccountEvent
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress

object NovelServer {
    const val DEFAULT_PORT = 8642
    private const val DEFAULT_PRICE = 10
    private const val DATA_FILE = "stubs/novelserver/books.json"

    private var server: HttpServer? = null
    private val books = HashMap<String, JSONObject>()
    private var data = JSONObject()
    private val synced = HashMap<String, HashMap<String, SyncRequest>>()
    private val comments = HashMap<String, MutableList<CommentInfo>>()

    /** Starts serving on the port (0: a free one) and gives the port. */
    @JvmStatic
    @Synchronized
    fun start(port: Int = DEFAULT_PORT): Int {
        stop()
        data = JSONObject(File(DATA_FILE).readText())
        val list = data.getJSONArray("books")
        books.clear()
        synced.clear()
        comments.clear()
        for (i in 0 until list.length()) list.getJSONObject(i).let { books[it.getString("bookId")] = it }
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
            "/AppStatusServer/getAppConfig" -> RequestParams().also { it.readFrom(body) }.let { appConfig(it.country) }
            "/IAMServer/getMessages" -> IAMResponse().apply {
                messages = data.getJSONArray("messages").let { list -> (0 until list.length()).map { list.getString(it) } }
            }
            "/NovelServer/getSubscribeInfo" -> AccountEvent().also { it.readFrom(body) }.let { book(it.bookId) }
                ?.let { SubscribeInfo(it.bookId, it.needSubscribe) }
            "/NovelServer/getBookPrice" -> AccountEvent().also { it.readFrom(body) }.let { books[it.bookId] }
                ?.let { BookPrice(it.getString("bookId"), it.optInt("price", DEFAULT_PRICE)) }
            "/ApiServer/api28" -> data.getJSONObject("libraryOperation").let { values ->
                AppConfigResponse(0, values.keys().asSequence().associateWith { values.getString(it) })
            }
            "/MessageServer/syncMessages" -> SyncBatch().also { it.readFrom(body) }.let { messages(it.uid) }
            "/NovelServer/syncBooks" -> SyncBatch().also { it.readFrom(body) }.let { sync(it) }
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

    /** The configuration, which names the user's country when the app is forbidden there. */
    private fun appConfig(country: String): AppConfigResponse {
        val json = data.getJSONObject("appConfig")
        val config = json.getJSONObject("config").let { values -> values.keys().asSequence().associateWith { values.getString(it) } }
        val forbidden = json.getJSONArray("forbiddenCountries").let { list -> (0 until list.length()).map { list.getString(it) } }
        return AppConfigResponse(0, if (country in forbidden) config + ("forbiddenCountry" to country) else config)
    }

    /**
     * A whole book is stored for the user; a chapter change moves a stored book. Each change is
     * answered with an UPDATE event carrying the book's stored time, 0 when the server lacks it.
     */
    private fun sync(batch: SyncBatch): SyncBatch {
        val stored = synced.getOrPut(batch.uid) { HashMap() }
        val events = batch.requests.map { change ->
            val book = if (change.type == SyncConfig.WHOLE_CHANGED) change.also { stored[it.bookId] = it } else {
                stored[change.bookId]?.also { it.chapterIndex = change.chapterIndex; it.timestamp = change.timestamp }
            }
            SyncRequest(SyncEventType.UPDATE.value, change.bookId, book?.chapterIndex ?: 0).apply { timestamp = book?.timestamp ?: 0 }
        }
        return SyncBatch(batch.uid, events)
    }

    /** A user's comments, given at the user's first sync; no user (code 1): the session is gone. */
    private fun messages(uid: String): MessageSyncResponse {
        if (uid.isEmpty()) return MessageSyncResponse(1)
        val list = comments.getOrPut(uid) {
            data.getJSONArray("comments").let { all -> (0 until all.length()).map { comment(all.getJSONObject(it)) }.toMutableList() }
        }
        return MessageSyncResponse(0, list, list.size.toString())
    }

    private fun comment(json: JSONObject): CommentInfo {
        fun ref(key: String) = json.optJSONObject(key)?.let { CommentRef(it.getString("nickname"), it.getString("id")) }
        return CommentInfo(json.getString("id"), json.getString("author"), json.getString("title"), json.getString("content"),
            json.getLong("time"), extra = CommentExtra(ref("quote"), ref("reply"), ref("source")))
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
