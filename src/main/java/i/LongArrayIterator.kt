package i

/**
 * An [Iterator] over a long array.
 *
 * @property q the array to iterate over.
 */
public class LongArrayIterator(
    public val q: LongArray
) : LongIterator() {

    /**
     * Index of the next element. It equals q.size when iteration is done.
     */
    public var o: Int = 0

    override fun hasNext(): Boolean =
        o < q.size

    override fun nextLong(): Long =
        if (o < q.size) q[o++] else throw NoSuchElementException(o.toString())
}
