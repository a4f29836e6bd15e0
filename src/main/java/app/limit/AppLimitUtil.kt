/*
 * Manages per-app usage limits stored behind one content provider URI. It reads rows into
 * UploadUseSettingInfo objects, merging several rows for the same package, and it can delete rows,
 * restore them from backup and apply edits. Edits arrive as JSON in the "request_meta_data" Bundle
 * extra, and each handler returns a Bundle. Writes go through AppUsageDBUtil or the
 * ContentResolver, and are then usually followed by DataChangeNotifier, AppSettingSender and
 * RefreshPersistStateService. queryUploadUseSettingInfos is the shared read path behind
 * getAppLimitSetting and getAllAppLimitSettings.
 */
package app.limit

import android.annotation.SuppressLint
import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.os.Bundle
import android.util.ArrayMap
import app.binding.visibility.PackageUtil
import app.binding.visibility.TimeTextUtils
import app.cache.CacheManager
import app.filter.AppInfoCache
import app.gameround.RoundSupportFactory
import app.settings.AppSettingSender
import app.statistics.DigitalUploadStatisticsUtils
import app.statistics.UploadStatisticsHelper
import com.coloros.talrenix.RefreshPersistStateService
import com.coloros.talrenix.backup.DigitalBackupBean
import com.coloros.talrenix.model.database.UriContract
import com.coloros.talrenix.model.http.entity.AppSettingInfo
import com.coloros.talrenix.model.http.entity.UploadUseSettingInfo
import com.google.gson.Gson
import converter.SettingDataConverter
import helper.LimitCacheHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import log.Logger2
import notifier.DataChangeNotifier
import org.json.JSONArray
import org.json.JSONObject
import parser.AppSettingParser

import kotlin.math.max

/**
 * App限额信息管理。
 */
object AppLimitUtil {

    /**
     * 关闭所有App的限额
     */
    @JvmStatic
    fun closeWholeLimitSettings(context: Context) {
        try {
            // A null selection deletes every row at the URI. Errors are only logged, so the caller
            // cannot tell whether the delete happened.
            val deleteCount = context.contentResolver.delete(UriContract.APP_USE_LIMIT_SETTINGS_URI, null, null)
            // Logs only whether at least one row was removed, not the count.
            Logger2.debug(TAG, "closeWholeLimitSettings " + (deleteCount > 0))
        } catch (e: Throwable) {
            Logger2.info(TAG, "closeWholeLimitSettings " + e.message)
        }
    }

    /**
     * 删除指定包名的App限额信息。
     *
     * @param context     应用上下文。
     * @param packageList 要删除限额的包名列表。
     */
    fun deleteSettingLimits(context: Context, packageList: List<String>?) {
        // Returning early on null or empty avoids building "in ()", which is not a valid SQL list.
        if (packageList.isNullOrEmpty()) {
            return
        }
        // Builds one placeholder per package, so three names give "(?,?,?)". The names are passed
        // as bound arguments rather than spliced into the SQL.
        val sb = StringBuilder()
        sb.append("(")
        val len = packageList.size
        for (i in 0 until len) {
            sb.append("?")
            if (i < len - 1) {
                sb.append(",")
            }
        }
        sb.append(")")
        try {
            val deleteCount = context.contentResolver.delete(
                UriContract.APP_USE_LIMIT_SETTINGS_URI,
                "app_package in $sb", packageList.toTypedArray()
            )
            Logger2.debug(TAG, "deleteSettingLimits: $deleteCount")
        } catch (e: Throwable) {
            Logger2.info(TAG, "getAppLimitSettingCursor " + e.message)
        }
    }

    /**
     * 获取App的限额信息。
     *
     * @param context     应用上下文。
     * @param packageName 要查询的包名。
     * @return 返回 App 的限额信息。
     */
    fun getAppLimitSetting(context: Context, packageName: String): UploadUseSettingInfo {
        Logger2.info(TAG, "getAppLimitSetting $packageName")
        // The selection matches a single package, so the map holds at most that one key.
        val settingInfoMap = queryUploadUseSettingInfos(context, null, "app_package=?", arrayOf(packageName), null)
        // A missing or null entry yields a fresh object for the package, so the caller never gets
        // null.
        val uploadUseSettingInfo = if (settingInfoMap.containsKey(packageName)) {
            settingInfoMap[packageName] ?: UploadUseSettingInfo(packageName)
        } else {
            UploadUseSettingInfo(packageName)
        }
        // Set on both branches, so a default object built for a package with no rows also carries
        // the round-support flag.
        uploadUseSettingInfo.supportRound = RoundSupportFactory.create().isSupported(context, packageName)
        Logger2.info(TAG, "getAppLimitSetting $uploadUseSettingInfo")
        return uploadUseSettingInfo
    }

    /**
     * 获取App限额信息的 Cursor。
     *
     * @param context applcation 上下文。
     * @return 返回 App 限额信息的 Cursor。
     */
    @JvmStatic
    fun getAppLimitSettingCursor(context: Context): Cursor? {
        var cursor: Cursor? = null
        try {
            // The caller owns the returned cursor and must close it. Null comes back when the
            // query throws or the provider returns null.
            cursor = context.contentResolver.query(UriContract.APP_USE_LIMIT_SETTINGS_URI, null, null, null, null)
        } catch (e: Throwable) {
            Logger2.info(TAG, "getAppLimitSettingCursor " + e.message)
        }
        return cursor
    }

    /**
     * 处理守护进程App限额设置的编辑。
     *
     * @param context applcation 上下文。
     * @param extras  要处理的编辑信息。
     * @return 返回成功失败标识。
     */
    @JvmStatic
    fun handleGuardEditAppLimitSetting(context: Context, extras: Bundle, type: Int): Bundle {
        val resultBundle = Bundle()
        // A missing extra is treated like an empty string, and both give result false.
        val metaData = extras.getString("request_meta_data") ?: ""
        if (metaData.isEmpty()) {
            resultBundle.putBoolean("result", false)
            return resultBundle
        }
        // Parsing happens before the try block, so only the JSON reading below is guarded by this
        // method.
        val appSetting = AppSettingParser.parse(context, metaData)
        Logger2.debug(TAG, "handleGuardEditAppLimitSetting: type: $type, $metaData \n $appSetting")
        var pkgList: MutableList<String>
        var closeFlag = false
        try {
            val rootJSON = JSONObject(metaData)
            // Types 15 and 16 carry a package list; applyEditAppLimitSetting inserts the setting
            // for each package on 15 and deletes them on 16. Any other type uses an empty list and
            // may carry a switch flag.
            if (type == 15 || type == 16) {
                val pkgArrayJSON = rootJSON.getJSONArray(PARAMS_PACKAGE_NAME_LIST)
                pkgList = ArrayList(pkgArrayJSON.length())
                for (i in 0 until pkgArrayJSON.length()) {
                    val pkg = pkgArrayJSON.get(i).toString()
                    pkgList.add(pkg)
                }
            } else {
                pkgList = ArrayList()
                // closeFlag is true only when switchFlag is present and false. A missing key means
                // the setting is inserted instead.
                closeFlag = rootJSON.has(PARAMS_SWITCH_FLAG) && !rootJSON.getBoolean(PARAMS_SWITCH_FLAG)
            }
        } catch (e: Throwable) {
            Logger2.info(TAG, "handleGuardEditAppLimitSetting: $e")
            resultBundle.putBoolean("result", false)
            return resultBundle
        }

        // Copied into vals so the coroutine captures fixed values rather than the vars.
        val finalClose = closeFlag
        val finalPkgList = pkgList
        // Runs asynchronously. A result of true below means only that the JSON was accepted, not
        // that the database write succeeded.
        GlobalScope.launch {
            applyEditAppLimitSetting(context, type, finalPkgList, appSetting, finalClose)
        }
        resultBundle.putBoolean("result", true)
        return resultBundle
    }

    /**
     * 处理Guard开关总限额的接口。
     */
    @JvmStatic
    fun handleGuardSwitchAppLimitSetting(context: Context, extras: Bundle): Bundle {
        val resultBundle = Bundle()
        // A missing extra or a missing switchFlag throws inside the try and produces result false.
        val metaData = extras.getString("request_meta_data")
        try {
            val rootJSON = JSONObject(metaData)
            val switchFlag = rootJSON.getBoolean(PARAMS_SWITCH_FLAG)
            if (switchFlag) {
                AppUsageDBUtil.openAllAppLimitSettings(context)
            } else {
                AppUsageDBUtil.closeAllAppLimitSettings(context)
            }
            // An empty package string is sent because the switch applies to all apps.
            AppSettingSender.sendSuccessSettingStatus(context, 6, true, false, "")
            RefreshPersistStateService.startRefreshPersistStateProcess(context)
            resultBundle.putBoolean("result", true)
        } catch (e: Throwable) {
            Logger2.info(TAG, "handleGuardSwitchAppLimitSetting $metaData: $e")
            resultBundle.putBoolean("result", false)
        }
        return resultBundle
    }

    /**
     * 处理Guard同步当前App限额组件中的App限额信息。
     */
    @JvmStatic
    fun handleGuardSyncAppLimit(context: Context, extras: Bundle): Bundle {
        val resultBundle = Bundle()
        val metaData = extras.getString("request_meta_data")
        Logger2.debug(TAG, "handleGuardSyncAppLimit: $metaData")
        try {
            // Expects a JSON array of setting objects. If element i throws, the loop stops:
            // earlier elements stay written and notifyChange is skipped.
            val rootJSONArray = JSONArray(metaData)
            for (i in 0 until rootJSONArray.length()) {
                val data = rootJSONArray.getJSONObject(i)
                val appSetting = AppSettingParser.parse(context, data.toString())
                var closeFlag = false
                if (data.has(PARAMS_SWITCH_FLAG)) {
                    closeFlag = !data.getBoolean(PARAMS_SWITCH_FLAG)
                }
                // The setting is inserted before any close, so a closed entry still has its stored
                // values.
                AppUsageDBUtil.insertNativeAppSetting(context, appSetting)
                if (closeFlag) {
                    val pkg = appSetting.appPackage
                    AppUsageDBUtil.closeAppLimitSetting(context, pkg)
                }
            }
            DataChangeNotifier.notifyChange(context)
        } catch (e: Throwable) {
            Logger2.info(TAG, "handleGuardSyncAppLimit $e ")
        }
        return resultBundle
    }

    /**
     * App使用限额的信息是否存在。
     *
     * @return 返回App使用限额的信息是否存在。
     */
    @SuppressLint("Range")
    fun isTimeLimitExist(context: Context): Boolean {
        try {
            // Returns true at the first row whose method is above zero. A null cursor or no such
            // row gives false.
            getAppLimitSettingCursor(context)?.use { cursor ->
                while (cursor.moveToNext()) {
                    val mode = cursor.getInt(cursor.getColumnIndex("method"))
                    // 方式不为不启用时，表示限额存在。
                    if (mode > 0) {
                        return true
                    }
                }
            }
        } catch (e: Throwable) {
            Logger2.info(TAG, "isTimeLimitExist " + e.message)
        }
        return false

    }

    /**
     * App使用限额的信息是否存在，入参不带enableFlag（功能开关）。
     *
     * @return 返回App使用限额的信息是否存在。
     */
    fun isTimeLimitExistIgnoreSwitch(context: Context): Boolean {
        try {
            // Counts every row whatever its method, so rows with method 0 also make this true.
            val cursor = getAppLimitSettingCursor(context) ?: return false
            cursor.use {
                return cursor.count > 0
            }
        } catch (e: Throwable) {
            Logger2.info(TAG, "isTimeLimitExistIgnoreSwitch " + e.message)
        }
        return false
    }

    /**
     * 查询 Map<包名,应用限额信息>。
     * @return 返回存放 App 限额信息的 Map。
     */
    @SuppressLint("Range")
    fun queryUploadUseSettingInfos(
        context: Context,
        projection: Array<String?>?,
        selection: String?,
        args: Array<String?>?,
        order: String?,
    ): Map<String, UploadUseSettingInfo> {
        // Keyed by package, so several rows for one package merge into a single object.
        val useLimitInfos: MutableMap<String, UploadUseSettingInfo> = ArrayMap()
        try {
            val cursor =
                context.contentResolver.query(UriContract.APP_USE_LIMIT_SETTINGS_URI, projection, selection, args, order)
            cursor?.use {
                // Created once per query and reused for every row.
                val optimizer = RoundSupportFactory.create()
                while (cursor.moveToNext()) {
                    val appPkg = cursor.getString(cursor.getColumnIndex("app_package"))

                    // Reusing an existing entry lets later rows of the same package add to it
                    // instead of replacing it.
                    val uploadUseSettingInfo = useLimitInfos[appPkg] ?: UploadUseSettingInfo()
                    uploadUseSettingInfo.appPackage = appPkg
                    // 是否支持轮次分组。
                    uploadUseSettingInfo.supportRound = optimizer.isSupported(context, appPkg)
                    uploadUseSettingInfo.userModified = true
                    uploadUseSettingInfo.opType = 0
                    uploadUseSettingInfo.setType = cursor.getInt(cursor.getColumnIndex("limit_mode"))
                    // 限制轮次。
                    uploadUseSettingInfo.roundNum = cursor.getInt(cursor.getColumnIndex("round_number"))
                    // 提醒方式。
                    uploadUseSettingInfo.triggerPromptType = cursor.getInt(cursor.getColumnIndex("alarm_mode"))
                    // 生效方式。
                    uploadUseSettingInfo.method = cursor.getInt(cursor.getColumnIndex("method"))
                    uploadUseSettingInfo.triggerPromptType = 2
                    // 周一到周日
                    val daysOfWeek = cursor.getInt(cursor.getColumnIndex("days_in_week"))
                    // 限制小时
                    val activeHours = cursor.getInt(cursor.getColumnIndex("active_hours"))
                    // Keeps each row's own day bits mapped to its hours, while the fields below
                    // hold the merged values.
                    uploadUseSettingInfo.mDayHourMap.put(daysOfWeek, activeHours)
                    // Hours and minutes each take the maximum separately and the day bits are
                    // ORed. For example, rows (days 0b0011, 2h 30m) and (0b0100, 1h 45m) give days
                    // 0b0111, activeHour 2 and activeMinute 45.
                    val maxHours = max(activeHours, uploadUseSettingInfo.activeHour)
                    uploadUseSettingInfo.activeHour = maxHours
                    uploadUseSettingInfo.daysOfWeek = uploadUseSettingInfo.daysOfWeek or daysOfWeek
                    val activeMinutes = cursor.getInt(cursor.getColumnIndex("active_minutes"))
                    val maxMinutes = max(activeMinutes, uploadUseSettingInfo.activeMinute)
                    // 限制分钟
                    uploadUseSettingInfo.activeMinute = maxMinutes
                    useLimitInfos[appPkg] = uploadUseSettingInfo
                }
            }
        } catch (e: Throwable) {
            // An exception part-way through returns the entries collected up to that row.
            Logger2.info(TAG, "queryUploadUseSettingInfos " + e.message)
        }
        return useLimitInfos
    }

    /**
     * 对App限额的设置进行操作。
     *
     * @param context     应用上下文。
     * @param type        操作类型。
     * @param packageList 操作包名列表。
     * @param appSetting  设置的AppSetting对象。
     */
    suspend fun applyEditAppLimitSetting(
        context: Context,
        type: Int,
        packageList: List<String>,
        appSetting: AppSettingInfo.AppSetting,
        closeFlag: Boolean,
    ) {
        // Type 15 inserts per package and notifies after each insert. Type 16 deletes the whole
        // list in one statement. Any other type either closes or inserts the single parsed
        // setting.
        when (type) {
            15 -> {
                for (packageName in packageList) {
                    // The same appSetting object is changed on each pass. After the loop its
                    // appPackage is the last package in the list, and that is what the status call
                    // below reports.
                    appSetting.appPackage = packageName
                    AppUsageDBUtil.insertNativeAppSetting(context, appSetting)
                    DataChangeNotifier.notifyChange(context)
                }
            }

            16 -> {
                deleteSettingLimits(context, packageList)
                DataChangeNotifier.notifyChange(context)
            }

            else -> {
                if (closeFlag) {
                    // The package to close comes from the parsed setting, not from packageList,
                    // which is empty for these types.
                    val pkg = appSetting.appPackage
                    AppUsageDBUtil.closeAppLimitSetting(context, pkg)
                } else {
                    AppUsageDBUtil.insertNativeAppSetting(context, appSetting)
                }
                DataChangeNotifier.notifyChange(context)
            }
        }
        // Sent for every type, after the database work for that type has finished.
        AppSettingSender.sendSuccessSettingStatus(context, 6, true, false, appSetting.appPackage)
        RefreshPersistStateService.startRefreshPersistStateProcess(context)
    }

    /**
     * 恢复Backup的App限额信息。
     *
     * @param context    应用上下文。
     * @param backupBean Backup的数据。
     */
    @JvmStatic
    fun restoreAppLimitSetting(context: Context, backupBean: DigitalBackupBean) {
        // The columns match those read in queryUploadUseSettingInfos. This is an insert, so no
        // existing row is updated.
        val contentValues = ContentValues()
        contentValues.put("app_package", backupBean.packageName)
        contentValues.put("limit_mode", backupBean.limitMode)
        contentValues.put("round_number", backupBean.roundNumber)
        contentValues.put("active_hours", backupBean.activeHours)
        contentValues.put("active_minutes", backupBean.activeMinutes)
        contentValues.put("days_in_week", backupBean.daysInWeek)
        contentValues.put("alarm_mode", backupBean.alarmMode)
        contentValues.put("method", backupBean.method)
        try {
            context.contentResolver.insert(UriContract.APP_USE_LIMIT_SETTINGS_URI, contentValues)
        } catch (e: Throwable) {
            Logger2.info(TAG, "restoreAppLimitSetting " + e.message)
        }
    }

    /**
     * 设置App限额相关信息。
     *
     * @param context           应用上下文。
     * @param limitSetting      包含限额信息的一个对象。
     * @param adaptNightModeOpt 是否适配夜间模式。
     */
    fun applyLimitSetting(context: Context, limitSetting: UploadUseSettingInfo, adaptNightModeOpt: Boolean) {
        // The limit cache is cleared before the new setting is written.
        LimitCacheHelper.clearCache(context)
        val setType = limitSetting.setType
        // limitValue only feeds the statistics upload. It is 0 for type 0, the round count for
        // type 1 and total minutes for type 2, so 1h 30m gives 90.
        var limitValue = 0
        when (setType) {
            0 -> {}
            1 -> {
                limitValue = limitSetting.roundNum
            }

            2 -> {
                limitValue = limitSetting.activeHour * 60 + limitSetting.activeMinute
            }
        }

        // 数据格式转换
        val settingDataList: List<AppSettingInfo.AppSetting.SettingData> = SettingDataConverter.convert(limitSetting)
        // The converted list is stored as a JSON string inside the AppSetting.
        val settingData = Gson().toJson(settingDataList)
        Logger2.debug(TAG, "settingDataList: $settingData")
        Logger2.debug(
            TAG, "settingDataList: $setType, " + limitSetting.activeHour + ", " + limitSetting.activeMinute + ", " + limitSetting
                .roundNum
        )

        val customAppSetting = AppSettingInfo.AppSetting(
            limitSetting.appPackage, setType, limitSetting.triggerPromptType, settingData, ""
        )
        val serviceAppInfo = AppSettingInfo(AppInfoCache.INSTANCE.getLauncherPackage(), customAppSetting)
        // Only the inner AppSetting is written to the database.
        val appSettingInfo = serviceAppInfo.appSetting

        AppUsageDBUtil.insertAppSettingData(context, appSettingInfo)
        // Type 0 records nothing in statistics, matching limitValue staying 0.
        if (0 != setType) {
            // setType为0时不上报设置统计
            UploadStatisticsHelper.uploadFromMainAppSetting(
                context, PackageUtil.getAppLabel(context, limitSetting.appPackage), limitValue, adaptNightModeOpt, setType,
                TimeTextUtils.formatWeekdays(context, limitSetting.weekdayIntBits)
            )
        }
        // The upload cache is updated after the database write, keyed by package.
        CacheManager.getUploadCache().put(limitSetting.appPackage, limitSetting)
        RefreshPersistStateService.startRefreshPersistStateProcess(context)
    }

    // 查询所有App的App限额信息
    fun getAllAppLimitSettings(context: Context): Map<String, UploadUseSettingInfo> {
        // With no selection, every row is read and merged per package.
        return queryUploadUseSettingInfos(context, null, null, null, null)
    }

    /**
     * Reports as a statistic whether any limit with method above zero exists. The cursor query
     * runs on Dispatchers.Default, off the calling thread.
     */
    @JvmStatic
    fun uploadAppLimitDynamicStatistics(context: Context) {
        GlobalScope.launch(Dispatchers.Default) {
            DigitalUploadStatisticsUtils.uploadStatisticsKeyType(
                context, "dynamic_statistics_app_limit_switch", isTimeLimitExist(context)
            )
        }
    }

    /**
     * JSON keys read from the meta data by the guard edit and sync handlers.
     */
    private const val PARAMS_PACKAGE_NAME_LIST = "packageNameList"
    private const val PARAMS_SWITCH_FLAG = "switchFlag"
    private val TAG: String = "AppLimitUtil"
}
