package i

/**
 * An [Iterator] over an int array.
 *
 * @property q the array to iterate over.
 */
public class IntArrayIterator(
    public val q: IntArray
) : IntIterator() {

    /**
     * Index of the next element. hasNext stays false for an empty array.
     */
    public var o: Int = 0

    override fun hasNext(): Boolean =
        o < q.size

    override fun nextInt(): Int =
        if (o < q.size) q[o++] else throw NoSuchElementException(o.toString())
}
