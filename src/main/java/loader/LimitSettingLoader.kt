/*
 * Turns every stored app limit into an AppUsage for a limit list, with the app's label and its
 * hours, minutes and round count beside the raw setting.
 */
package loader

import android.content.Context
import app.binding.visibility.PackageUtil
import app.limit.AppLimitUtil
import com.coloros.talrenix.module.main.model.entity.AppUsage

/**
 * Builds one AppUsage per app that has a stored limit, read from app_use_limit_settings.
 */
object LimitSettingLoader {

    @JvmStatic
    fun loadLimitSettingData(context: Context, firstLoad: Boolean): MutableList<AppUsage> {
        // Each call reads the stored settings again and builds a new list in the settings map's
        // order; with no stored limits the list is empty.
        val result = ArrayList<AppUsage>()
        for ((pkg, setting) in AppLimitUtil.getAllAppLimitSettings(context)) {
            result.add(AppUsage().apply {
                packageName = pkg
                appName = PackageUtil.getAppLabel(context, pkg)
                limitHours = setting.activeHour
                limitMinutes = setting.activeMinute
                gameRoundLimit = setting.roundNum
                uploadSettingInfo = setting
            })
        }
        return result
    }
}
