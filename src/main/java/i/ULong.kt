package i

/**
 * A 64-bit integer, compared and printed as unsigned.
 *
 * @property o the value.
 */
public class ULong(public val o: Long) : Comparable<ULong> {

    override fun compareTo(other: ULong): Int =
        (o xor Long.MIN_VALUE).compareTo(other.o xor Long.MIN_VALUE)

    override fun equals(other: Any?): Boolean =
        other is ULong && o == other.o

    /**
     * Folds the high 32 bits into the low 32 so both halves affect the hash.
     */
    override fun hashCode(): Int =
        (o xor (o ushr Int.SIZE_BITS)).toInt()

    override fun toString(): String {
        val value = o
        if (value >= 0L) {
            return value.toString(10)
        }
        // Unsigned division by 10 on the halved value, then append the last digit.
        val base = 10L
        // Halving first keeps the dividend non-negative. The quotient estimate may be one short,
        // which the check below corrects. For -1: quotient 1844674407370955160 and remainder 15,
        // which becomes 1844674407370955161 and 5.
        var quotient = ((value ushr 1) / base) shl 1
        var remainder = value - quotient * base
        if (remainder >= base) {
            remainder -= base
            quotient += 1L
        }
        return quotient.toString(10) + remainder.toString(10)
    }
}
