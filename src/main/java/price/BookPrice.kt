/*
 * Serializes the chapter-price reply. The book id goes in tag 0 and the price in tag 1, with
 * writeTo and readFrom using matching tags.
 */
package price

import tp.ByteStream
import tp.ServerResponse

/** The price of a book's chapter, in coins. */
class BookPrice @JvmOverloads constructor(var bookId: String = "", var price: Int = 0) : ServerResponse() {
    override fun writeTo(output: ByteStream) {
        output.write(bookId, 0)
        output.write(price, 1)
    }

    override fun readFrom(input: ByteStream) {
        bookId = input.read(bookId, 0, true)
        price = input.read(price, 1, false)
    }
}
