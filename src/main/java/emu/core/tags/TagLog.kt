/*
 * Wraps android.util.Log so that each level prints only while its flag is on. Every flag starts
 * false, so nothing is printed until some code sets the flags. The long names (debug, log, info,
 * warn, error) forward to the short gated methods. A null message is printed as the text "null"
 * through toString.
 */
package emu.core.tags

import android.util.Log

/**
 * The app's one logger; the flags, set at start when the app is debuggable, gate each level.
 */
object TagLog {
    /**
     * The flags are plain mutable fields that are read on every call, so a change takes effect on
     * the next log call. Only the verbose method reads this flag.
     */
    @JvmField var verboseEnabled = false
    @JvmField var debugEnabled = false
    @JvmField var infoEnabled = false
    @JvmField var warnEnabled = false
    @JvmField var errorEnabled = false

    @JvmStatic @JvmOverloads
    fun verbose(tag: String, msg: String?, tr: Throwable? = null) {
        if (verboseEnabled) Log.v(tag, msg.toString(), tr)
    }

    @JvmStatic @JvmOverloads
    fun d(tag: String, msg: String?, tr: Throwable? = null) {
        if (debugEnabled) Log.d(tag, msg.toString(), tr)
    }

    @JvmStatic @JvmOverloads
    fun debug(tag: String, msg: String?, tr: Throwable? = null) = d(tag, msg, tr)

    /**
     * log is a third alias for the debug level, so debugEnabled gates it; it has no flag of its
     * own.
     */
    @JvmStatic @JvmOverloads
    fun log(tag: String, msg: String?, tr: Throwable? = null) = d(tag, msg, tr)

    @JvmStatic @JvmOverloads
    fun i(tag: String, msg: String?, tr: Throwable? = null) {
        if (infoEnabled) Log.i(tag, msg.toString(), tr)
    }

    @JvmStatic @JvmOverloads
    fun info(tag: String, msg: String?, tr: Throwable? = null) = i(tag, msg, tr)

    @JvmStatic @JvmOverloads
    fun w(tag: String, msg: String?, tr: Throwable? = null) {
        if (warnEnabled) Log.w(tag, msg.toString(), tr)
    }

    @JvmStatic @JvmOverloads
    fun warn(tag: String, msg: String?, tr: Throwable? = null) = w(tag, msg, tr)

    @JvmStatic @JvmOverloads
    fun e(tag: String, msg: String?, tr: Throwable? = null) {
        // Errors are dropped too while errorEnabled is false.
        if (errorEnabled) Log.e(tag, msg.toString(), tr)
    }

    @JvmStatic @JvmOverloads
    fun error(tag: String, msg: String?, tr: Throwable? = null) = e(tag, msg, tr)
}
