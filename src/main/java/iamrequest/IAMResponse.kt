package iamrequest

import tp.ByteStream
import tp.ServerResponse

/** The in-app messages that the server has for the user. */
class IAMResponse : ServerResponse() {
    var messages: List<String> = emptyList()

    override fun writeTo(output: ByteStream) {
        output.write(messages, 0)
    }

    override fun readFrom(input: ByteStream) {
        // The message list is optional and starts empty.
        messages = input.read(emptyList<String>(), 0, false)
    }
}
