/*
 * Reads a whole file into memory as a byte array.
 */
package hq

import java.io.File

object FileUtils {
    @JvmStatic
    fun readBytes(file: File): ByteArray = file.readBytes()
}
