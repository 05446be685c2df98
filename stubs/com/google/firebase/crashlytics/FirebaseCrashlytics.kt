// Stand-in for Firebase Crashlytics: recordException logs the throwable and keeps it in
// recordedExceptions, where a test can read it; nothing leaves the device.
package com.google.firebase.crashlytics

import android.util.Log
import java.util.Collections

class FirebaseCrashlytics private constructor() {

    val recordedExceptions: MutableList<Throwable> = Collections.synchronizedList(ArrayList())

    fun recordException(throwable: Throwable) {
        Log.w("FirebaseCrashlytics", "recordException", throwable)
        recordedExceptions.add(throwable)
    }

    companion object {
        private val instance = FirebaseCrashlytics()

        @JvmStatic
        fun getInstance(): FirebaseCrashlytics = instance
    }
}
