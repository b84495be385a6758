/*
 * Walks an array from index 0 upward, returning one element per next call, and throws
 * NoSuchElementException once the end is passed.
 */
package k9

import java.util.NoSuchElementException

/**
 * An [Iterator] over values of an array.
 *
 * The values are iterated in the order of index ascending.
 * The iterator is read-only: [MutableIterator.remove] method is not supported.
 */
class ArrayIterator<T>(@JvmField val array: Array<T>) : Iterator<T> {
    /**
     * Position of the next element to return. It equals array.size after the last element, and
     * hasNext compares against that size.
     */
    @JvmField
    var index = 0

    override fun hasNext(): Boolean = index < array.size

    override fun next(): T {
        try {
            return array[index++]
        } catch (e: ArrayIndexOutOfBoundsException) {
            // Undo the increment so a failed next() leaves the position unchanged and hasNext()
            // stays false.
            index--
            throw NoSuchElementException(e.message)
        }
    }

}
