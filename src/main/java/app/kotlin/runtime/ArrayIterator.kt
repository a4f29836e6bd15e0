/*
 * Iterates an array from front to back. If next() runs past the end, it restores the index and
 * rethrows as NoSuchElementException, so hasNext stays consistent.
 */
package app.kotlin.runtime

private class ArrayIterator<out T>(private val array: Array<out T>) : Iterator<T> {

    private var index: Int = 0

    override fun hasNext(): Boolean = index < array.size

    override fun next(): T {
        try {
            return array[index++]
        } catch (e: ArrayIndexOutOfBoundsException) {
            index--
            throw NoSuchElementException(e.message)
        }
    }
}
