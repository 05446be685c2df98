package i

/**
 * An [Iterator] over a short array.
 *
 * @property q the array to iterate over.
 */
public class ShortArrayIterator(
    public val q: ShortArray
) : ShortIterator() {

    /**
     * Index of the next element. hasNext is false immediately when q is empty.
     */
    public var o: Int = 0

    override fun hasNext(): Boolean =
        o < q.size

    override fun nextShort(): Short =
        if (o < q.size) q[o++] else throw NoSuchElementException(o.toString())
}
