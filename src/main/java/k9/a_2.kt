package k9

import java.util.NoSuchElementException

/**
 * An [Iterator] over values of an array.
 *
 * The values are iterated in the order of index ascending.
 * The iterator is read-only: [MutableIterator.remove] method is not supported.
 */
class a_2<T>(@JvmField val m: Array<T>) : Iterator<T> {
    @JvmField
    var n = 0

    override fun hasNext(): Boolean = n < m.size

    override fun next(): T {
        try {
            return m[n++]
        } catch (e: ArrayIndexOutOfBoundsException) {
            // Undo the increment so a failed next() leaves the position unchanged and hasNext()
            // stays false.
            n--
            throw NoSuchElementException(e.message)
        }
    }

}
