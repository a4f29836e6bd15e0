/*
 * Each create call returns a new RoundSupportProvider as the RoundSupportChecker.
 */
package app.gameround

object RoundSupportFactory {
    @JvmStatic
    fun create(): RoundSupportChecker {
        return RoundSupportProvider()
    }
}
