package gg

import tp.ByteStream
import tp.ServerResponse

/** A user's sync: the changes sent (none for a message sync), and the server's book events in reply. */
class SyncBatch @JvmOverloads constructor(var uid: String = "", var requests: List<SyncRequest> = emptyList()) : ServerResponse() {
    /**
     * Tags 0 and 1 must match readFrom; uid is required on read, the list is optional.
     */
    override fun writeTo(output: ByteStream) {
        output.write(uid, 0)
        output.write(requests, 1)
    }

    override fun readFrom(input: ByteStream) {
        uid = input.read(uid, 0, true)
        requests = input.read(listOf(SyncRequest()), 1, false)
    }
}
