/*
 * Copies a collection into an Object array the way Collection.toArray does, and copes with
 * iterators that yield more or fewer elements than size reported. The array starts at size, grows
 * by about half while the iterator keeps going, and is trimmed or null-terminated when it stops
 * early. The second overload fills the caller's array when it is big enough; otherwise it makes a
 * new array of that array's component type.
 */
@file:JvmName("CollectionToArray")

package app.kotlin.runtime

import java.util.Arrays
import java.util.Objects

private val EMPTY_ARRAY: Array<Any?> = arrayOf()

internal fun toArray(collection: Collection<*>): Array<Any?> {
    val size: Int = collection.size
    if (size == 0) return EMPTY_ARRAY
    val it: Iterator<*> = collection.iterator()
    if (!it.hasNext()) return EMPTY_ARRAY
    var result: Array<Any?> = arrayOfNulls(size)
    var i = 0
    while (true) {
        result[i++] = it.next()
        // When the array is full, it is returned if the iterator is exhausted and grown otherwise.
        // Example: i = 10 gives (30 + 1) ushr 1 = 15 slots.
        if (i >= result.size) {
            if (!it.hasNext()) return result
            // Grow by about half; on overflow fall back to the largest allowed size.
            var newSize: Int = ((i * 3) + 1) ushr 1
            if (newSize <= i) {
                if (i >= 2147483645) throw OutOfMemoryError()
                newSize = 2147483645
            }
            val tmp: Array<Any?> = Arrays.copyOf(result, newSize)
            result = tmp
        } else {
            // Fewer elements than size promised are trimmed: size 5 with only 3 elements returns a
            // length-3 copy.
            if (!it.hasNext()) return Arrays.copyOf(result, i)
        }
    }
}

internal fun toArray(collection: Collection<*>, array: Array<Any?>?): Array<Any?> {
    @Suppress("NAME_SHADOWING")
    var array: Array<Any?> = Objects.requireNonNull<Array<Any?>>(array)
    val size: Int = collection.size
    if (size == 0) {
        if (array.size > 0)
            array[0] = null  // null-terminate
        return array
    }
    val it: Iterator<*> = collection.iterator()
    if (!it.hasNext()) {
        if (array.isNotEmpty()) array[0] = null // null-terminate
        return array
    }
    @Suppress("UNCHECKED_CAST")
    var result: Array<Any?> = if (size <= array.size) array else
        java.lang.reflect.Array.newInstance(array.javaClass.componentType, size) as Array<Any?>
    var i = 0
    while (true) {
        result[i++] = it.next()
        if (i >= result.size) {
            if (!it.hasNext()) {
                array = result
                return array
            }
            // Grow by about half; on overflow fall back to the largest allowed size.
            var newSize: Int = ((i * 3) + 1) ushr 1
            if (newSize <= i) {
                if (i >= 2147483645) throw OutOfMemoryError()
                newSize = 2147483645
            }
            val tmp: Array<Any?> = Arrays.copyOf(result, newSize)
            result = tmp
        } else {
            if (!it.hasNext())
                // Only the caller's own array gets a null marker after the last element; a freshly
                // made array is trimmed to exactly i.
                if (result === array) {
                    array[i] = null // null-terminate
                    return array
                } else {
                    val tmp: Array<Any?> = Arrays.copyOf(result, i)
                    return tmp
                }
        }
    }
}
