/*
 * Holds the quoted, replied-to and source references of a comment and writes them to, or reads
 * them from, a ByteStream under tags 0 to 2.
 */
package hc

import tp.ByteStream
import tp.ServerResponse
import java.io.Serializable

/** What a comment refers to: the comment it quotes, the one it replies to, and its source. */
class CommentExtra @JvmOverloads constructor(
    private var quote: CommentRef? = null,
    private var reply: CommentRef? = null,
    private var source: CommentRef? = null,
) : ServerResponse(), Serializable {
    fun quote(): CommentRef? = quote

    fun reply(): CommentRef? = reply

    fun source(): CommentRef? = source

    fun setSource(source: CommentRef?) {
        this.source = source
    }

    override fun writeTo(output: ByteStream) {
        output.write(quote, 0)
        output.write(reply, 1)
        output.write(source, 2)
    }

    override fun readFrom(input: ByteStream) {
        // A reference read back with an empty id is stored as null, so a comment without a quote
        // keeps quote null.
        quote = input.read(CommentRef(), 0, false).takeIf { it.id.isNotEmpty() }
        reply = input.read(CommentRef(), 1, false).takeIf { it.id.isNotEmpty() }
        source = input.read(CommentRef(), 2, false).takeIf { it.id.isNotEmpty() }
    }

    /**
     * A null reference prints as "null:null", so a comment with only a reply from x with id 7
     * gives "null:null, x:7, null:null".
     */
    override fun toString(): String = listOf(quote, reply, source).joinToString { "${it?.nickname}:${it?.id}" }
}
