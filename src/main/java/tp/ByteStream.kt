/*
 * Encodes values into an in-memory buffer and decodes them from a wrapped byte array. A nested
 * struct, list or map is encoded by a child stream that shares the charset. It is decoded by a
 * child stream over its length-prefixed block. Reads scan forward from the current position, so
 * tags must be read in the ascending order they were written. A read for a tag below the last one
 * read finds a larger tag first and gives the default.
 */
package tp

import com.teltatra.tup.taf.JceDecodeException
import com.teltatra.tup.taf.JceEncodeException
import com.teltatra.tup.taf.ObjectCreateException
import java.io.ByteArrayOutputStream
import java.io.DataOutputStream
import java.nio.BufferUnderflowException
import java.nio.ByteBuffer
import java.nio.charset.Charset

/**
 * The wire codec: each value is written as its tag (1 byte), its type (1 byte) and its payload;
 * strings, lists, maps and nested structs carry their length (4 bytes) first. A struct writes its
 * fields in ascending tag order and reads them back by tag, typed like the default it is given;
 * a list is read with one prototype element in its default, a map with one prototype entry.
 */
class ByteStream @JvmOverloads constructor(bytes: ByteArray = ByteArray(0)) {
    /**
     * The read position only moves forward as tags are found or skipped; find's reset puts back
     * just one header.
     */
    private val input = ByteBuffer.wrap(bytes)
    private val buffer = ByteArrayOutputStream()
    private val output = DataOutputStream(buffer)
    /**
     * Applies to every string written or read; child streams copy it, so set it before the first
     * write or read.
     */
    private var charset = Charsets.UTF_8

    fun setServerEncoding(encoding: String) {
        charset = Charset.forName(encoding)
    }

    fun toByteArray(): ByteArray = buffer.toByteArray()

    /** Writes a value under the tag; null writes nothing. */
    fun write(value: Any?, tag: Int) {
        when (value) {
            null -> return
            is Int -> header(tag, INT).also { output.writeInt(value) }
            is Long -> header(tag, LONG).also { output.writeLong(value) }
            is Boolean -> header(tag, BOOLEAN).also { output.writeBoolean(value) }
            is String -> block(tag, STRING, value.toByteArray(charset))
            is ServerResponse -> block(tag, STRUCT, nested { value.writeTo(it) })
            is List<*> -> block(tag, LIST, nested { stream -> value.forEach { stream.write(it ?: throw JceEncodeException("null in list"), 0) } })
            is Map<*, *> -> block(tag, MAP, nested { stream ->
                value.forEach { (key, item) ->
                    stream.write(key ?: throw JceEncodeException("null map key"), 0)
                    // Entries follow one another in the block as a key at tag 0 and then a value
                    // at tag 1; reading ignores these tags and takes the values pairwise in order.
                    stream.write(item ?: throw JceEncodeException("null map value"), 1)
                }
            })
            else -> throw JceEncodeException("cannot write ${value.javaClass.name} at tag $tag")
        }
    }

    /** Reads the value under the tag; an absent tag gives the default, or fails when it is required. */
    @Suppress("UNCHECKED_CAST")
    fun <T> read(default: T, tag: Int, required: Boolean): T = decode {
        val type = find(tag)
        // A present tag is decoded against the default's type. For example, read(0L, 3, false) on
        // an int at tag 3 fails, because an Integer is no Long.
        when {
            type != null -> value(type, default) as T
            required -> throw JceDecodeException("missing required tag $tag")
            else -> default
        }
    }

    private fun header(tag: Int, type: Int) {
        // Only the low byte of the tag is written and it is read back as 0..255, so tags must stay
        // in that range.
        output.writeByte(tag)
        output.writeByte(type)
    }

    private fun block(tag: Int, type: Int, bytes: ByteArray) {
        header(tag, type)
        // The length comes first as a 4-byte big-endian int, matching the ByteBuffer's default
        // order on read.
        output.writeInt(bytes.size)
        output.write(bytes)
    }

    /**
     * The child inherits the charset so that strings inside structs, lists and maps use the same
     * encoding.
     */
    private fun nested(write: (ByteStream) -> Unit): ByteArray =
        ByteStream().also { it.charset = charset; write(it) }.toByteArray()

    /**
     * Running out of bytes and a skip past the limit become JceDecodeException; a skip past the
     * limit makes position throw IllegalArgumentException.
     */
    private fun <T> decode(read: () -> T): T = try {
        read()
    } catch (e: BufferUnderflowException) {
        throw JceDecodeException("bytes end too early")
    } catch (e: IllegalArgumentException) {
        throw JceDecodeException("bad length: ${e.message}")
    }

    /** Moves to the tag's payload and gives its type; null when the tag is absent. */
    private fun find(tag: Int): Int? {
        while (input.hasRemaining()) {
            // Marks before the header so that a larger tag can be put back unread.
            input.mark()
            val current = input.get().toInt() and 0xff
            val type = input.get().toInt()
            if (current == tag) return type
            // Tags are written in ascending order, so a larger tag means the wanted one is absent.
            // For example, looking for 1 and meeting 2 resets, leaving 2 for the next read.
            if (current > tag) {
                input.reset()
                return null
            }
            // A smaller tag belongs to a field that is not asked for; its payload is passed over.
            skip(type)
        }
        return null
    }

    private fun skip(type: Int) {
        when (type) {
            INT -> input.position(input.position() + 4)
            LONG -> input.position(input.position() + 8)
            // A boolean payload is one byte.
            BOOLEAN -> input.get()
            STRING, STRUCT, LIST, MAP -> bytes()
            else -> throw JceDecodeException("unknown type $type")
        }
    }

    private fun bytes(): ByteArray {
        val length = input.int
        // Rejects negative or oversized lengths before allocating, so a corrupt prefix can't
        // trigger a huge array.
        if (length < 0 || length > input.remaining()) throw JceDecodeException("length $length past the end")
        return ByteArray(length).also { input.get(it) }
    }

    private fun sub(): ByteStream = ByteStream(bytes()).also { it.charset = charset }

    private fun value(type: Int, prototype: Any?): Any? {
        val value: Any? = when (type) {
            INT -> input.int
            LONG -> input.long
            // Any non-zero byte reads as true.
            BOOLEAN -> input.get() != 0.toByte()
            STRING -> String(bytes(), charset)
            // A fresh instance of the default's class is filled from the block, so the default
            // itself is not changed.
            STRUCT -> create(prototype).also { it.readFrom(sub()) }
            LIST -> sub().let { stream ->
                val element = (prototype as? List<*>)?.firstOrNull()
                // Each element is decoded against the default list's first element. An empty
                // default gives no prototype: plain values then pass unchecked, but a struct
                // element fails in create.
                ArrayList<Any?>().apply { while (stream.input.hasRemaining()) add(stream.next(element)) }
            }
            MAP -> sub().let { stream ->
                val entry = (prototype as? Map<*, *>)?.entries?.firstOrNull()
                // Keys and values are decoded against the default map's first entry; with an empty
                // default map, struct keys or values cannot be read.
                HashMap<Any?, Any?>().apply { while (stream.input.hasRemaining()) put(stream.next(entry?.key), stream.next(entry?.value)) }
            }
            else -> throw JceDecodeException("unknown type $type")
        }
        // The result must be an instance of the prototype's class. Any List or Map passes for a
        // List or Map prototype, because decoding always builds an ArrayList or a HashMap. A null
        // prototype is not checked.
        if (prototype != null && !prototype.javaClass.isInstance(value) && !(prototype is List<*> && value is List<*>) &&
            !(prototype is Map<*, *> && value is Map<*, *>)) {
            throw JceDecodeException("type $type does not fit ${prototype.javaClass.simpleName}")
        }
        return value
    }

    private fun next(prototype: Any?): Any? {
        // Discards the element's tag; elements are taken in order.
        input.get()
        return value(input.get().toInt(), prototype)
    }

    private fun create(prototype: Any?): ServerResponse {
        if (prototype !is ServerResponse) throw JceDecodeException("no struct to read into")
        return try {
            // The struct class needs a no-argument constructor, such as SubscribeInfo's
            // @JvmOverloads one; any failure becomes ObjectCreateException.
            prototype.javaClass.getDeclaredConstructor().newInstance()
        } catch (e: Exception) {
            throw ObjectCreateException(e)
        }
    }

    private companion object {
        /**
         * These codes are the type byte on the wire; renumbering one breaks the reading of data
         * already written.
         */
        const val INT = 0
        const val LONG = 1
        const val BOOLEAN = 2
        const val STRING = 3
        const val STRUCT = 4
        const val LIST = 5
        const val MAP = 6
    }
}
