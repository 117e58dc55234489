/*
 * Writes a comment message to a ByteStream under tags 0 to 6 and reads it back under the same
 * tags, so both methods must keep the same order.
 */
package hc

import tp.ByteStream
import tp.ServerResponse
import java.io.Serializable

/** A comment message: who wrote it, on what, when, whether it was read (CommentStatus), and what it refers to. */
class CommentInfo @JvmOverloads constructor(
    var id: String = "",
    var author: String = "",
    var title: String = "",
    var content: String = "",
    var time: Long = 0,
    private var status: Int = CommentStatus.UNREAD.value,
    var extra: CommentExtra? = null,
) : ServerResponse(), Serializable {
    /**
     * Holds a CommentStatus value, where 0 is unread and 1 is read.
     */
    fun getStatus(): Int = status

    fun setStatus(status: Int) {
        this.status = status
    }

    override fun writeTo(output: ByteStream) {
        output.write(id, 0)
        output.write(author, 1)
        output.write(title, 2)
        output.write(content, 3)
        output.write(time, 4)
        output.write(status, 5)
        output.write(extra, 6)
    }

    override fun readFrom(input: ByteStream) {
        // The id is the only field read as required; the others fall back to their current values.
        id = input.read(id, 0, true)
        author = input.read(author, 1, false)
        title = input.read(title, 2, false)
        content = input.read(content, 3, false)
        time = input.read(time, 4, false)
        status = input.read(status, 5, false)
        // Extra is read with a new CommentExtra as its default and no takeIf, so unlike the
        // references inside CommentExtra it is not turned back into null.
        extra = input.read(CommentExtra(), 6, false)
    }
}
