/*
 * Copies a collection into an object array by walking its iterator, using size only as the
 * starting length. A collection that yields more elements than its size grows the array by about
 * half each time it fills. One that yields fewer is trimmed, or, when the caller's array is used,
 * ended with a null. The one-argument form returns the shared EMPTY when nothing is read. The
 * two-argument form fills the caller's array when it is long enough, and otherwise a new array of
 * the same component type.
 */
@file:JvmName("CollectionToArray")

package k9

import java.util.Arrays

/**
 * Shared empty result: toArray returns this same instance whenever it finds no elements.
 */
@JvmField
val EMPTY = arrayOfNulls<Any?>(0)


/**
 * Returns an array containing all of the elements in [collection], in the order
 * returned by its iterator.
 */
fun toArray(collection: Collection<*>): Array<Any?> {
    // A size of zero returns EMPTY at once, without reading the iterator.
    val size = collection.size
    var targetArray: Array<Any?> = EMPTY
    // size is only a hint. The loop follows the iterator and resizes if the real count differs.
    if (size != 0) {
        val it = collection.iterator()
        if (it.hasNext()) {
            targetArray = arrayOfNulls(size)
            var k = 0
            while (true) {
                // next is the number of elements stored once this step completes.
                val next = k + 1
                // Worked case: size 3 with only 2 elements gives next = 2 after the second store.
                // hasNext is then false, so a copy of length 2 is returned.
                targetArray[k] = it.next()
                if (next >= targetArray.size) {
                    if (!it.hasNext()) {
                        return targetArray
                    }
                    // The collection grew while iterating: enlarge by about one and a half
                    var newLen = ((next * 3) + 1).ushr(1)
                    // If next * 3 overflows, newLen is no larger than next. The size then falls
                    // back to the largest allowed, and the call fails if that is already reached.
                    // For example, next = 4 gives (12 + 1) >>> 1 = 6.
                    if (newLen <= next) {
                        newLen = Int.MAX_VALUE - 2
                        if (next >= Int.MAX_VALUE - 2) {
                            throw OutOfMemoryError()
                        }
                    }
                    // Arrays.copyOf keeps the stored elements and fills the new tail with nulls,
                    // which later stores overwrite.
                    targetArray = Arrays.copyOf(targetArray, newLen)
                } else if (!it.hasNext()) {
                    // Fewer elements than expected: shrink to fit
                    return Arrays.copyOf(targetArray, next)
                }
                k = next
            }
        }
    }
    return targetArray
}

/**
 * Returns an array containing all of the elements in [collection], in the order
 * returned by its iterator.
 *
 * @param os the array into which the elements of the collection are to be stored. If this array
 * is large enough to hold all elements, it is used and returned to the caller. Otherwise,
 * newly allocated array of the same runtime type is returned instead.
 */
fun toArray(collection: Collection<*>, os: Array<Any?>?): Array<Any?> {
    // A null target array fails at once, even for an empty collection.
    if (os == null) throw NullPointerException()
    val len = collection.size
    var k = 0
    if (len == 0) {
        // A null right after the last element marks the end of the data in the caller's array.
        if (os.size > 0) os[0] = null
    } else {
        val it = collection.iterator()
        if (it.hasNext()) {
            // Uses the caller's array when len fits in it. Otherwise reflection creates an array
            // of os's component type, so a String array passed in gives a String array back.
            @Suppress("UNCHECKED_CAST")
            var targetArray: Array<Any?> = if (len <= os.size) os else
                java.lang.reflect.Array.newInstance(os.javaClass.componentType, len) as Array<Any?>
            while (true) {
                val next = k + 1
                targetArray[k] = it.next()
                if (next >= targetArray.size) {
                    if (!it.hasNext()) {
                        return targetArray
                    }
                    // The collection grew while iterating: enlarge by about one and a half
                    var newLen = ((next * 3) + 1).ushr(1)
                    if (newLen <= next) {
                        newLen = Int.MAX_VALUE - 2
                        if (next >= Int.MAX_VALUE - 2) {
                            throw OutOfMemoryError()
                        }
                    }
                    targetArray = Arrays.copyOf(targetArray, newLen)
                } else if (!it.hasNext()) {
                    // Here next is below targetArray.size, so os[next] is in bounds. For example,
                    // with os of length 5 and two elements, os[2] becomes null and os itself is
                    // returned.
                    if (targetArray === os) {
                        // Mark the end of the elements in the caller's array
                        os[next] = null
                        return os
                    }
                    // Fewer elements than expected: shrink to fit
                    return Arrays.copyOf(targetArray, next)
                }
                k = next
            }
        }
        // The iterator was empty even though size was nonzero, so this is treated as an empty
        // collection.
        if (os.size > 0) os[0] = null
    }
    // Reached only when nothing was read; os is returned, with its first slot nulled if it has
    // one.
    return os
}
