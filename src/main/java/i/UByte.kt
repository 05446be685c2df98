package i

/**
 * An 8-bit byte, compared and printed as unsigned.
 *
 * @property o the value.
 */
public class UByte(public val o: Byte) : Comparable<UByte> {

    /**
     * Masking with 0xFF makes byte -1 compare as 255, above 127.
     */
    override fun compareTo(other: UByte): Int =
        (o.toInt() and 0xFF).compareTo(other.o.toInt() and 0xFF)

    /**
     * Equality on the raw byte agrees with compareTo, because masking is one-to-one.
     */
    override fun equals(other: Any?): Boolean =
        other is UByte && o == other.o

    override fun hashCode(): Int =
        o.hashCode()

    override fun toString(): String =
        (o.toInt() and 0xFF).toString()
}
