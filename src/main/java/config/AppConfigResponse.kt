package config

import lp.ServerRequest
import yk.AccountEvent

/** Builds the requests for a book from the server. */
class AppConfigResponse {
    /** The book's detail. */
    fun bookRequest(bookId: Long): ServerRequest = ServerRequest("NovelServer", "getBookDetail").apply {
        // The server takes the book id as text.
        setRequestParams(AccountEvent().apply { this.bookId = bookId.toString() })
        // The reply is read into a new AccountEvent.
        setResponse(AccountEvent())
    }
}
