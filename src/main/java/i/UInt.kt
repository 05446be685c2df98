package i

/**
 * A 32-bit integer, compared and printed as unsigned.
 *
 * @property o the value.
 */
public class UInt(public val o: Int) : Comparable<UInt> {

    /**
     * Flipping the sign bit maps unsigned order onto signed order, so -1 sorts above 0.
     */
    override fun compareTo(other: UInt): Int =
        (o xor Int.MIN_VALUE).compareTo(other.o xor Int.MIN_VALUE)

    override fun equals(other: Any?): Boolean =
        other is UInt && o == other.o

    override fun hashCode(): Int =
        o.hashCode()

    /**
     * Widening to Long and masking prints -1 as 4294967295.
     */
    override fun toString(): String =
        (o.toLong() and 0xFFFFFFFF).toString()
}
