package ej

import hc.CommentInfo
import tp.ByteStream
import tp.ServerResponse

/** The server's reply to a message sync: its code (1: the session is gone), the comments and the cursor of the next sync. */
class MessageSyncResponse @JvmOverloads constructor(
    private var code: Int = 0,
    private var commentList: MutableList<CommentInfo>? = null,
    private var cursor: String? = null,
) : ServerResponse() {
    fun getCode(): Int = code

    fun getCommentList(): MutableList<CommentInfo>? = commentList

    fun setCursor(cursor: String?) {
        this.cursor = cursor
    }

    /**
     * Tags 0, 1 and 2 must match readFrom and the server's field order.
     */
    override fun writeTo(output: ByteStream) {
        output.write(code, 0)
        // A null list is written as empty.
        output.write(commentList.orEmpty(), 1)
        output.write(cursor, 2)
    }

    override fun readFrom(input: ByteStream) {
        code = input.read(code, 0, true)
        // The one-element list gives read the element type. The list and the cursor are optional.
        commentList = input.read(mutableListOf(CommentInfo()), 1, false)
        // An empty cursor is kept as null.
        cursor = input.read("", 2, false).ifEmpty { null }
    }
}
