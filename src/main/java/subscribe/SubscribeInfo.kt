/*
 * A book id and a subscription flag, coded as a wire struct: the book id under tag 0 and the flag
 * under tag 1.
 */
package subscribe

import tp.ByteStream
import tp.ServerResponse

/** Whether the user subscribes to a book. */
class SubscribeInfo @JvmOverloads constructor(var bookId: String = "", var subscribed: Boolean = false) : ServerResponse() {
    override fun writeTo(output: ByteStream) {
        output.write(bookId, 0)
        output.write(subscribed, 1)
    }

    override fun readFrom(input: ByteStream) {
        // The book id is required, so a missing tag 0 fails the read. A missing tag 1 keeps the
        // current flag.
        bookId = input.read(bookId, 0, true)
        subscribed = input.read(subscribed, 1, false)
    }
}
