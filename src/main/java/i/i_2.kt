package i

import i.n.x

/**
 * An [Iterator] over a long array.
 *
 * @property q the array to iterate over.
 */
public class i_2(
    public val q: LongArray
) : x() {

    /**
     * Index of the next element. It equals q.size when iteration is done.
     */
    public var o: Int = 0

    override fun hasNext(): Boolean =
        o < q.size
}
