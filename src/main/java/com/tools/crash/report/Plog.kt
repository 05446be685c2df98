package com.tools.crash.report

import com.google.firebase.crashlytics.FirebaseCrashlytics

/**
 * Crash reporter: each reported throwable is recorded to Crashlytics.
 */
class Plog private constructor() {

    fun report(t: Throwable) = FirebaseCrashlytics.getInstance().recordException(t)

    companion object {
        private val INSTANCE = Plog()

        @JvmStatic
        fun getInstance() = INSTANCE

        @JvmStatic
        fun instance() = INSTANCE
    }
}
