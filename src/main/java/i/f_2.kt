package i

/**
 * A 32-bit integer, compared and printed as unsigned.
 *
 * @property o the value.
 */
public class f_2(public val o: Int) : Comparable<f_2> {

    /**
     * Flipping the sign bit maps unsigned order onto signed order, so -1 sorts above 0.
     */
    override fun compareTo(other: f_2): Int =
        (o xor Int.MIN_VALUE).compareTo(other.o xor Int.MIN_VALUE)

    override fun equals(other: Any?): Boolean =
        other is f_2 && o == other.o

    override fun hashCode(): Int =
        o.hashCode()

    /**
     * Widening to Long and masking prints -1 as 4294967295.
     */
    override fun toString(): String =
        (o.toLong() and 0xFFFFFFFF).toString()
}
