package app.ads

import android.text.format.DateUtils

class ExpiringHolder<T>(val expiryMillis: Long = DateUtils.HOUR_IN_MILLIS) {
    var value: T? = null
    /**
     * Left at 0, any held value reads as expired, because the elapsed time far exceeds the window.
     */
    var timestamp: Long = 0

    // Returns the held value once if it is still within the expiry window, clearing it.
    fun takeIfFresh(): T? = synchronized(this) {
        val result = if (value != null && System.currentTimeMillis() - timestamp <= expiryMillis) value else null
        if (result != null) value = null
        result
    }
}
