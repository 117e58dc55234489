package hc

import tp.ByteStream
import tp.ServerResponse
import java.io.Serializable

/** The comment that a comment quotes, replies to or comes from: its writer's nickname and its id. */
class CommentRef @JvmOverloads constructor(var nickname: String = "", var id: String = "") : ServerResponse(), Serializable {
    override fun writeTo(output: ByteStream) {
        output.write(nickname, 0)
        output.write(id, 1)
    }

    /**
     * Both fields are optional; an empty id tells CommentExtra there is no reference.
     */
    override fun readFrom(input: ByteStream) {
        nickname = input.read(nickname, 0, false)
        id = input.read(id, 1, false)
    }
}
