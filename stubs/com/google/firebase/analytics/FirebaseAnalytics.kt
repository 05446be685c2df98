// Stand-in for Firebase Analytics: logEvent logs the event and records it in loggedEvents, where a
// test can read it; nothing leaves the device.
package com.google.firebase.analytics

import android.content.Context
import android.os.Bundle
import android.util.Log
import java.util.Collections

class FirebaseAnalytics private constructor() {

    class LoggedEvent(val name: String, val params: Bundle?)

    /**
     * Every event logged since start (or since a test cleared it), oldest first.
     */
    val loggedEvents: MutableList<LoggedEvent> = Collections.synchronizedList(ArrayList())

    fun logEvent(name: String, params: Bundle?) {
        Log.d("FA", "logEvent $name $params")
        loggedEvents.add(LoggedEvent(name, params))
    }

    object Event {
        const val SCREEN_VIEW = "screen_view"
    }

    object Param {
        const val SCREEN_NAME = "screen_name"
    }

    companion object {
        private val instance = FirebaseAnalytics()

        @JvmStatic
        fun getInstance(context: Context): FirebaseAnalytics = instance
    }
}
