/*
 * Single-method callback receiving a BooleanArray; as a fun interface, a lambda can implement it.
 */
package app.callback

fun interface BooleanArrayCallback {
    fun onResult(result: BooleanArray)
}
