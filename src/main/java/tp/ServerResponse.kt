package tp

/**
 * A struct of the wire codec: it writes its fields to a ByteStream and reads them back by tag.
 */
abstract class ServerResponse {
    /**
     * Fields go out in ascending tag order, since reads scan forward by tag.
     */
    abstract fun writeTo(output: ByteStream)

    abstract fun readFrom(input: ByteStream)
}
