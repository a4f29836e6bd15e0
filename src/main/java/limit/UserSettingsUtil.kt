package limit

import android.content.Context
import app.limit.AppUsageDBUtil

/**
 * The whole app-limit switch kept in the stored limits: on switches every stored app limit on, off
 * switches them off and keeps their values.
 */
object UserSettingsUtil {

    @JvmStatic
    fun enableTimeLimit(context: Context) {
        AppUsageDBUtil.openAllAppLimitSettings(context)
    }

    @JvmStatic
    fun disableTimeLimit(context: Context) {
        AppUsageDBUtil.closeAllAppLimitSettings(context)
    }
}
