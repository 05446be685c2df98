package app.ads

class ExpiringHolder<T>(val expiryMillis: Long = 3_600_000L) {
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
