package i

import i.n.y

/**
 * An [Iterator] over a short array.
 *
 * @property q the array to iterate over.
 */
public class l_2(
    public val q: ShortArray
) : y() {

    /**
     * Index of the next element. hasNext is false immediately when q is empty.
     */
    public var o: Int = 0

    override fun hasNext(): Boolean =
        o < q.size
}
