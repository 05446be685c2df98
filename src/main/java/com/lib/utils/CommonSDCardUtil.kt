/*
 * Holds an exception type and two File functions: one keeps existing files, one maps a file to its
 * canonical path.
 */
package com.lib.utils

import java.io.File

/**
 * Common SDCard Utility
 */
object CommonSDCardUtil {

    class SDCardException(msg: String) : Exception(msg)

    object AllMountedPathFilter : (File) -> Boolean {
        override fun invoke(file: File): Boolean {
            return file.exists()
        }
    }

    object AllMountedPathCanonical : (File) -> String {
        override fun invoke(file: File): String {
            // canonicalPath can throw IOException.
            return file.canonicalPath
        }
    }

}
