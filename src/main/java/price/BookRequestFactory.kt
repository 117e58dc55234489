package price

import lp.ServerRequest
import yk.AccountEvent

/** Builds the request for a book's chapter price. */
class BookRequestFactory {
    fun create(bookId: Long): ServerRequest = ServerRequest("NovelServer", "getBookPrice").apply {
        // The numeric id is sent as text; the reply fills a BookPrice.
        setRequestParams(AccountEvent().apply { this.bookId = bookId.toString() })
        setResponse(BookPrice())
    }
}
