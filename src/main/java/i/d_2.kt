package i

/**
 * An 8-bit byte, compared and printed as unsigned.
 *
 * @property o the value.
 */
public class d_2(public val o: Byte) : Comparable<d_2> {

    /**
     * Masking with 0xFF makes byte -1 compare as 255, above 127.
     */
    override fun compareTo(other: d_2): Int =
        (o.toInt() and 0xFF).compareTo(other.o.toInt() and 0xFF)

    /**
     * Equality on the raw byte agrees with compareTo, because masking is one-to-one.
     */
    override fun equals(other: Any?): Boolean =
        other is d_2 && o == other.o

    override fun hashCode(): Int =
        o.hashCode()

    override fun toString(): String =
        (o.toInt() and 0xFF).toString()
}
