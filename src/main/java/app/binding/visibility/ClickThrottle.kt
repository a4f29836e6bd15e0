package app.binding.visibility

import android.os.SystemClock

/**
 * One click window for the whole app: a click within INTERVAL_MS of the last accepted one is
 * dropped, so a double tap opens a page or saves only once.
 */
object ClickThrottle {
    const val INTERVAL_MS = 500L

    private var lastClickTime = 0L

    @JvmStatic
    @Synchronized
    fun isAllowed(): Boolean {
        val now = SystemClock.elapsedRealtime()
        if (lastClickTime != 0L && now - lastClickTime < INTERVAL_MS) {
            return false
        }
        lastClickTime = now
        return true
    }

    @JvmStatic
    fun isEffectiveClick(): Boolean = isAllowed()

    @JvmStatic
    fun isClickAllowed(): Boolean = isAllowed()
}
