package app.core

import java.io.File
import java.io.InputStream

object FileUtils {
    /**
     * Writes the whole stream to file, replacing what it held.
     */
    fun copyToFile(input: InputStream, file: File) {
        file.outputStream().use { input.copyTo(it) }
    }
}
