/*
 * Packs three components in 0..255 into one int, so ordering, equality and hashing all compare
 * that single number.
 */
package i

/**
 * A version of three components, each in the range 0..255, packed into one int for comparison.
 */
public class KotlinVersion(
    public val q: Int,

    public val r: Int,

    public val s: Int
) : Comparable<KotlinVersion> {

    init {
        require(q in 0..255 && r in 0..255 && s in 0..255) {
            "Version components are out of range: $q.$r.$s"
        }
    }

    /**
     * Each component takes 8 bits; for example, 1.5.31 packs to 65536 + 1280 + 31 = 66847.
     */
    public val o: Int =
        (q shl 16) +
            (r shl 8) +
            s

    /**
     * The subtraction cannot overflow, because the init check keeps o within 0..16777215.
     */
    override fun compareTo(other: KotlinVersion): Int =
        o - other.o

    override fun equals(other: Any?): Boolean =
        other is KotlinVersion && o == other.o

    override fun hashCode(): Int =
        o

    override fun toString(): String =
        "$q.$r.$s"

    public companion object {

        @JvmField
        public val t: KotlinVersion =
            KotlinVersion(1, 5, 31)
    }
}
