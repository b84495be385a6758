/*
 * Read-only List over an enum's values array. It answers contains and indexOf straight from the
 * element's ordinal instead of scanning the array.
 */
package app.enums

import java.io.Serializable

internal class EnumEntriesList<T : Enum<T>>(
    private val values: Array<T>
) : AbstractList<T>(), Serializable {

    override val size: Int
        get() {
            return values.size
        }

    override fun get(index: Int): T {
        // getOrNull maps any out-of-range index to an explicit IndexOutOfBoundsException. For
        // example, index 3 on a 3-value array gives "index: 3, size: 3".
        return values.getOrNull(index) ?: throw IndexOutOfBoundsException("index: $index, size: ${values.size}")
    }

    override fun contains(element: T): Boolean {
        // The range check lets the array be read without an exception. The equality check then
        // confirms that this slot holds this very value.
        return (element.ordinal in values.indices) && values[element.ordinal] == element
    }

    override fun indexOf(element: T): Int {
        val ordinal = element.ordinal
        return if (ordinal in values.indices && values[ordinal] == element) {
            ordinal
        } else {
            -1
        }
    }

    override fun lastIndexOf(element: T): Int {
        return indexOf(element)
    }
}
