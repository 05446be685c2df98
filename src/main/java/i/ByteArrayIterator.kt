package i

/**
 * An [Iterator] over a byte array.
 *
 * @property q the array to iterate over.
 */
public class ByteArrayIterator(
    public val q: ByteArray
) : ByteIterator() {

    /**
     * Index of the next element. hasNext is false at once for an empty array.
     */
    public var o: Int = 0

    override fun hasNext(): Boolean =
        o < q.size

    override fun nextByte(): Byte =
        if (o < q.size) q[o++] else throw NoSuchElementException(o.toString())
}
