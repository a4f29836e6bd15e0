/*
 * Iterates an Int progression by adding step until the value equals last; for example, first 1,
 * last 5, step 2 yields 1, 3, 5.
 */
package util.range

import java.util.NoSuchElementException

/** An iterator over a progression of values of type `Int`. */
internal class IntProgressionIterator(
    first: Int,
    last: Int,
    private val step: Int
) : IntIterator() {
    private val finalElement = last
    private var hasNext: Boolean = if (step > 0) first <= last else first >= last
    /**
     * When the progression is empty, next starts at finalElement, so nextInt takes the final
     * branch and throws.
     */
    private var next = if (hasNext) first else finalElement

    override fun hasNext(): Boolean = hasNext

    override fun nextInt(): Int {
        val value = next
        if (value == finalElement) {
            if (!hasNext) throw NoSuchElementException()
            hasNext = false
        } else {
            next += step
        }
        return value
    }
}
