package app.ads

object AdUtils {
    /**
     * Whether o is there.
     */
    fun check(o: Any?): Boolean = o != null
}
