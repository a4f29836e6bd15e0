package arch

/**
 * A fragment that takes the back press before its activity does; BaseActivity asks each fragment
 * in turn and stops at the first that returns true.
 */
interface BackPressHandler {
    fun handleBackPressed(): Boolean
}
