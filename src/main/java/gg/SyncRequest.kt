package gg

import tp.ByteStream
import tp.ServerResponse

/**
 * One reading change for the server (a SyncConfig type: a whole book, or a book's chapter) with its
 * time; the server answers each with a book event of the same shape (a SyncEventType value).
 */
class SyncRequest @JvmOverloads constructor(var type: Int = 0, var bookId: String = "", var chapterIndex: Int = 0) : ServerResponse() {
    /**
     * Stamped with the current time when the request is made; readFrom replaces it with field 3.
     */
    var timestamp: Long = System.currentTimeMillis()

    /**
     * Tags 0 to 3 must match readFrom; type and bookId are required on read.
     */
    override fun writeTo(output: ByteStream) {
        output.write(type, 0)
        output.write(bookId, 1)
        output.write(chapterIndex, 2)
        output.write(timestamp, 3)
    }

    override fun readFrom(input: ByteStream) {
        type = input.read(type, 0, true)
        bookId = input.read(bookId, 1, true)
        chapterIndex = input.read(chapterIndex, 2, false)
        timestamp = input.read(timestamp, 3, false)
    }
}
