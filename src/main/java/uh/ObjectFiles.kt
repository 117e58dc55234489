package uh

import tp.ByteStream
import tp.ServerResponse
import java.io.File

object ObjectFiles {
    /** Writes the struct to the file in the wire encoding (UTF-8 strings). */
    @JvmStatic
    fun save(struct: ServerResponse, file: File) {
        file.parentFile?.mkdirs()
        // Overwrites any existing file; read it back with the same UTF-8 encoding.
        file.writeBytes(ByteStream().also { it.setServerEncoding("UTF-8"); struct.writeTo(it) }.toByteArray())
    }
}
