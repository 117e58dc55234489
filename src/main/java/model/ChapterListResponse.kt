package model

import tp.ByteStream
import tp.ServerResponse

/** The server's list of a book's chapters. */
class ChapterListResponse : ServerResponse() {
    var chapters: List<Chapter> = emptyList()

    override fun writeTo(output: ByteStream) {
        output.write(chapters, 0)
    }

    override fun readFrom(input: ByteStream) {
        chapters = input.read(listOf(Chapter()), 0, true)
    }
}
