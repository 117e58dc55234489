/*
 * Checks the binary codec's round trip. Structs are written with writeTo into a ByteStream and
 * read back with readFrom, and the fields must match for a flat struct, a list of nested structs,
 * a map under a tag, and a struct saved to a file. A second test gives the codec truncated, empty,
 * missing and unencodable input, and a struct it cannot create, and expects one of its three
 * exception types for each.
 */
package tp

import com.teltatra.tup.taf.JceDecodeException
import com.teltatra.tup.taf.JceEncodeException
import com.teltatra.tup.taf.ObjectCreateException
import hq.FileUtils
import model.Chapter
import model.ChapterListResponse
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import uh.ObjectFiles
import yk.AccountEvent

/**
 * Used as the prototype in the last check of badInputRaisesTheCodecErrors, where reading into it
 * is expected to throw ObjectCreateException; its writeTo and readFrom are empty, so it carries no
 * data.
 */
class NoDefaultConstructor(val value: Int) : ServerResponse() {
    override fun writeTo(output: ByteStream) {}
    override fun readFrom(input: ByteStream) {}
}

class ByteStreamTest {
    @get:Rule
    val folder = TemporaryFolder()

    /**
     * Fills every field that fields compares, with a non-ASCII title and a lastReadTime of 2^40
     * (1,099,511,627,776), which needs more than 32 bits, so the round trip covers both string and
     * long encoding.
     */
    private fun book() = AccountEvent().apply {
        bookId = "7"; title = "Überschrift"; chapter = "One"; chapterIndex = 2; chapterOffset = 40; status = 1
        bookType = 1; needSubscribe = true; version = 3; chapterCount = 9; imageUrl = "u"; lastReadTime = 1L shl 40
    }

    /**
     * Puts all twelve fields in one list, so a single assertEquals compares them all and its
     * failure message shows which one differs.
     */
    private fun fields(book: AccountEvent) = listOf(book.bookId, book.title, book.chapter, book.chapterIndex, book.chapterOffset,
        book.status, book.bookType, book.needSubscribe, book.version, book.chapterCount, book.imageUrl, book.lastReadTime)

    private fun encode(struct: ServerResponse) = ByteStream().also { struct.writeTo(it) }.toByteArray()

    @Test
    fun structsWrittenAndReadBackEqualTheOriginal() {
        val book = book()
        val read = AccountEvent().apply { readFrom(ByteStream(encode(book))) }
        assertEquals(fields(book), fields(read))

        val list = ChapterListResponse().apply {
            // The first chapter leaves content unset and the second leaves title and status unset,
            // so the comparison also covers fields left at their defaults.
            chapters = listOf(Chapter().apply { bookId = "7"; chapterIndex = 0; title = "A"; status = "0" },
                Chapter().apply { bookId = "7"; chapterIndex = 1; content = "B" })
        }
        val readList = ChapterListResponse().apply { readFrom(ByteStream(encode(list))) }
        assertEquals(list.chapters.map { listOf(it.bookId, it.chapterIndex, it.title, it.content, it.status) },
            readList.chapters.map { listOf(it.bookId, it.chapterIndex, it.title, it.content, it.status) })

        // The map is written under tag 3. A required read of tag 3 with a one-entry prototype map
        // returns it. Tag 2 was never written, so the non-required read is expected to return the
        // given default, 5.
        val map = ByteStream().apply { write(mapOf("forbiddenCountry" to "1"), 3) }.toByteArray()
        assertEquals(mapOf("forbiddenCountry" to "1"), ByteStream(map).read(mapOf("" to ""), 3, true))
        assertEquals(5, ByteStream(map).read(5, 2, false))

        val file = folder.newFile()
        // The saved file must hold bytes that readFrom accepts, because the test reads the book
        // back from it and compares the fields.
        ObjectFiles.save(book, file)
        assertEquals(fields(book), fields(AccountEvent().apply { readFrom(ByteStream(FileUtils.readBytes(file))) }))
    }

    @Test
    fun badInputRaisesTheCodecErrors() {
        val bytes = encode(book())
        // Cutting off the last 3 bytes and giving no bytes at all must both fail to decode.
        assertThrows(JceDecodeException::class.java) { AccountEvent().readFrom(ByteStream(bytes.copyOf(bytes.size - 3))) }
        assertThrows(JceDecodeException::class.java) { AccountEvent().readFrom(ByteStream(ByteArray(0))) }
        assertThrows(JceDecodeException::class.java) { ByteStream(bytes).read(0, 0, true) }
        // A plain Any has no encoding, so writing it is expected to throw JceEncodeException.
        assertThrows(JceEncodeException::class.java) { ByteStream().write(Any(), 0) }
        // Writes the whole book as a nested struct under tag 0. Reading that tag with a
        // NoDefaultConstructor prototype is expected to throw ObjectCreateException, since that
        // class has no no-argument constructor.
        val nested = ByteStream().apply { write(book(), 0) }.toByteArray()
        assertThrows(ObjectCreateException::class.java) { ByteStream(nested).read(NoDefaultConstructor(1), 0, true) }
    }
}
