package i

/**
 * A 16-bit short, compared and printed as unsigned.
 *
 * @property o the value.
 */
public class UShort(public val o: Short) : Comparable<UShort> {

    /**
     * Masking with 0xFFFF makes short -1 compare and print as 65535.
     */
    override fun compareTo(other: UShort): Int =
        (o.toInt() and 0xFFFF).compareTo(other.o.toInt() and 0xFFFF)

    override fun equals(other: Any?): Boolean =
        other is UShort && o == other.o

    override fun hashCode(): Int =
        o.hashCode()

    override fun toString(): String =
        (o.toInt() and 0xFFFF).toString()
}
