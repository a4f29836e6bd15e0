package guard

import android.content.Context
import app.limit.AppUsageDBUtil

/**
 * The screen-limit password protection switch: turned on once a new password and its security
 * question are set, off when the password is removed.
 */
object GuardSwitchHelper {
    const val KEY_GUARD_SWITCH = "guard_password_switch"

    @JvmStatic
    fun setGuardEnabled(context: Context, enabled: Boolean) {
        AppUsageDBUtil.setSettingsBoolean(context, KEY_GUARD_SWITCH, enabled)
    }
}
