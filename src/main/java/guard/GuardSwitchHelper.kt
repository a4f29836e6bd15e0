package guard

import android.content.Context
import app.limit.AppUsageDBUtil

/**
 * The screen-limit password guard switch, kept in the app's settings: turned on when a password is
 * set, off when it is removed.
 */
object GuardSwitchHelper {
    private const val KEY_GUARD_SWITCH = "screen_password_guard_switch"

    @JvmStatic
    fun setGuardEnabled(context: Context, enabled: Boolean) {
        AppUsageDBUtil.setSettingsBoolean(context.applicationContext, KEY_GUARD_SWITCH, enabled)
    }

    @JvmStatic
    fun isGuardEnabled(context: Context): Boolean =
        AppUsageDBUtil.getSettingsState(context.applicationContext, KEY_GUARD_SWITCH)
}
