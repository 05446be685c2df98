/*
 * Computes a file's MD5 digest by streaming the file through a fixed-size buffer, so the whole
 * file never has to be in memory.
 */
package util.core

import java.io.File
import java.security.MessageDigest

object FileHash {
    /**
     * The MD5 digest of the file's bytes.
     */
    fun md5(file: File): ByteArray {
        val digest = MessageDigest.getInstance("MD5")
        file.inputStream().use { input ->
            val buffer = ByteArray(DEFAULT_BUFFER_SIZE)
            var n = input.read(buffer)
            // read returns -1 at end of file, which ends the loop.
            while (n > 0) {
                digest.update(buffer, 0, n)
                n = input.read(buffer)
            }
        }
        return digest.digest()
    }
}
