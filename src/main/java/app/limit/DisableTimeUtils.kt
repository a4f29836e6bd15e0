/*
 * Reads and writes the disabled-time schedule and its package whitelist through two
 * content-provider URIs, and answers bundle-based requests that change them. The schedule table is
 * used as one row: writers clear it before inserting, and readers use only the first row. Each
 * whitelist row has an immutable flag; rows with flag 1 come from the default array resource or
 * from insertWhiteListPackage, and they survive updateWhiteList, which replaces only the rows with
 * flag 0. saveDisabledTimeSettings sets the order of a full save: upload statistics for work-rest
 * settings, notify the plugin, write whitelist and schedule, then start the persist-state refresh.
 * Provider errors are caught and logged, so the readers fall back to false, to defaults or to a
 * partial or empty set.
 */
package app.limit

import android.annotation.SuppressLint
import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.net.Uri
import android.os.Bundle
import android.util.ArraySet
import com.coloros.talrenix.TalreNixApp
import com.coloros.talrenix.RefreshPersistStateService
import com.coloros.talrenix.model.database.UriContract.DisabledTimeUris
import com.coloros.talrenix.model.database.UriContract.DisabledTimeWhiteListUris
import com.coloros.talrenix.model.entities.DisabledTimeSettings
import com.google.gson.Gson
import talrenix.instruction.SendInstructionsUtil
import log.Logger2
import plugin.FlutterDigitalWellBeingPlugin
import app.settings.AppSettingSender
import app.settings.DelayApplySender
import app.statistics.DigitalUploadStatisticsUtils
import app.statistics.UploadStatisticsHelper
import app.binding.visibility.PackageUtil
import java.util.Calendar

object DisableTimeUtils {

    private const val TAG = "DisableTimeUtils"
    /**
     * Milliseconds from the start of the day, used only when nothing is stored; the hour
     * arithmetic in stopTimeSettings would report them as 23.0 and 8.0.
     */
    private const val DEFAULT_START_TIME = 82800000L
    private const val DEFAULT_END_TIME = 28800000L
    /**
     * The only method value for which stopTimeSettings uploads statistics.
     */
    private const val LIMIT_TYPE_WORK_REST = 1

    @SuppressLint("Range")
    @JvmStatic
    fun getSavedDisabledTimeSettings(context: Context): DisabledTimeSettings {
        val settings = DisabledTimeSettings()
        // Defaults are applied only if all four fields of the new object are zero; a stored row
        // read next overwrites all four, so the defaults remain only when the table is empty,
        // unreadable or null.
        fillDefaultSettings(settings)
        readDisabledTimeSettings(context, settings)
        // The whitelist is read by a separate query, so a failure there does not undo the schedule
        // already read.
        loadWhiteListPackages(context, settings)
        Logger2.debug(TAG, "getSavedDisabledTimeSettings $settings")
        return settings
    }

    /**
     * Writes the whitelist first and then replaces the single schedule row; it does no statistics
     * upload for the settings itself and no plugin notification, which saveDisabledTimeSettings
     * adds.
     */
    @JvmStatic
    fun updateDisabledTimeSettings(context: Context, settings: DisabledTimeSettings) {
        Logger2.debug(TAG, "updateDisabledTimeSettings $settings")
        val whiteListPackages = settings.getmWhiteListPackages()
        // A null list leaves the stored whitelist as it is; an empty list still deletes every
        // mutable row.
        if (whiteListPackages != null) {
            updateWhiteList(context, whiteListPackages)
        }
        // Clearing before the insert keeps one row in the table, which matters because
        // readDisabledTimeSettings and isDisabledTimeExist look only at the first row.
        clearDisabledTime(context)
        val values = ContentValues().apply {
            put("days_of_week", settings.getmDaysOfWeek())
            put("method", settings.getmMethod())
            put("time_end_of_day", settings.getmTimeEndOfDay())
            put("time_start_of_day", settings.getmTimeStartOfDay())
        }
        context.contentResolver.insert(DisabledTimeUris.DISABLED_TIME_URI, values)
        // isDisabledTimeExist runs after the insert, so when the insert succeeds the uploaded flag
        // is true exactly when the new method is above zero.
        DigitalUploadStatisticsUtils.uploadStatisticsKeyType(TalreNixApp.getAppContext(), "upload_click_block_switch", isDisabledTimeExist(TalreNixApp.getAppContext()))
    }

    @JvmStatic
    fun saveDisabledTimeSettings(context: Context, mSettings: DisabledTimeSettings) {
        // Statistics are built from the new settings before anything is written; only method 1
        // produces an upload.
        stopTimeSettings(context, mSettings)
        FlutterDigitalWellBeingPlugin.notifySettingsChanged(context)
        updateDisabledTimeSettings(context, mSettings)
        RefreshPersistStateService.startRefreshPersistStateProcess(context)
    }

    /**
     * 获取默认的白名单
     *
     * @param context Context
     * @return Array<String>
     */
    @JvmStatic
    fun getDefaultWhiteList(context: Context): Array<String> {
        // 默认停用时段白名单数组资源
        return context.resources.getStringArray(2130903054)
    }

    /**
     * 增加白名单
     * @param [context]
     * @param [pkgName] 包名
     */
    @JvmStatic
    fun insertWhiteListPackage(context: Context, pkgName: String) {
        // Rows added here always get immutable 1, so updateWhiteList never deletes them.
        val values = ContentValues().apply {
            put("package_name", pkgName)
            put("immutable", 1)
        }
        runCatching {
            context.contentResolver.insert(DisabledTimeWhiteListUris.DISABLED_TIME_WHITE_LIST_URI, values)
        }.onFailure { Logger2.error(TAG, "insertWhiteListPkg ${it.message}") }
    }

    /**
     * 删除白名单
     * @param [context]
     * @param [pkgName] 包名
     */
    @JvmStatic
    fun deleteWhiteListPackage(context: Context, pkgName: String) {
        val args = arrayOf(pkgName)
        runCatching {
            // Removes every row with this package name, whatever its immutable flag.
            context.contentResolver.delete(DisabledTimeWhiteListUris.DISABLED_TIME_WHITE_LIST_URI, "package_name=?", args)
        }.onFailure { Logger2.error(TAG, "deleteWhiteListPkg ${it.message}") }
    }

    /**
     * 判断包名是否存在于数据库中的 白名单
     * @param [context]
     * @param [pkgName] 包名
     * @return [Boolean] true 是在白名单  false  不是在白名单
     */
    @SuppressLint("Range")
    @JvmStatic
    fun isInWhiteList(context: Context, pkgName: String): Boolean {
        val args = arrayOf(pkgName)
        runCatching {
            context.contentResolver.query(DisabledTimeWhiteListUris.DISABLED_TIME_WHITE_LIST_URI, null, "package_name=?", args, null)
                .use {
                    it ?: return false
                    // Only the first matching row is checked; a package stored with immutable 0
                    // returns false, just like an absent package.
                    if (it.count > 0 && it.moveToNext()) {
                        return it.getInt(it.getColumnIndex("immutable")) == 1
                    }
                }
        }.onFailure { Logger2.error(TAG, "isExistInWhiteList ${it.message}") }
        return false
    }

    /**
     * 忽略应用禁用请求 但是将应用禁用解除禁用状态一次
     *
     * @param context       上下文对象
     * @param extras bundle
     * @return bundle
     */
    @JvmStatic
    fun ignoreAppDisablingRequest(context: Context, extras: Bundle): Bundle {
        val response = Bundle()
        val parseDelayDisabledTime = SendInstructionsUtil.parseDelayDisabledTime(extras.getString("request_data"))
        // A null parse result gives result false, with no provider call and no status sent.
        if (parseDelayDisabledTime != null) {
            ignoreAppDisablingOnce(context, parseDelayDisabledTime.appPackage)
            response.putBoolean("result", true)
            DelayApplySender.sendDelayDisabledTimeStatus(context, 6, false, false, 0)
        } else {
            response.putBoolean("result", false)
        }
        return response
    }

    /**
     * 接收更新参数的请求
     *
     * @param context context
     * @param extras extras
     * @return bundle
     */
    @JvmStatic
    fun updateSettingsRequest(context: Context, extras: Bundle): Bundle {
        val response = Bundle()
        var oldSettings: DisabledTimeSettings? = null
        // The old settings are captured before the overwrite, and only when the stored method is
        // above zero; they are returned as JSON in oldSetting even if the new request fails to
        // parse.
        if (isDisabledTimeExist(context)) {
            oldSettings = getSavedDisabledTimeSettings(context)
        }
        val mSettings = AppSettingSender.parseDisabledTimeSettings(extras.getString("request_data"))
        if (mSettings != null) {
            // Doubling shifts every bit of the stored value one place left, so for example 5
            // (binary 101) becomes 10 (binary 1010).
            mSettings.setmDaysOfWeek(mSettings.getmDaysOfWeek() * 2)
            updateDisabledTimeSettings(context, mSettings)
            response.putBoolean("result", true)
        } else {
            response.putBoolean("result", false)
        }
        if (oldSettings != null) {
            val json = Gson().toJson(oldSettings)
            response.putString("oldSetting", json)
        }
        return response
    }


    /**
     * 判断数据库里是否已经存在禁止时间
     *
     * @param context  context
     * @return boolean
     */
    @SuppressLint("Range")
    @JvmStatic
    fun isDisabledTimeExist(context: Context): Boolean {
        runCatching {
            context.contentResolver.query(DisabledTimeUris.DISABLED_TIME_URI, null, null, null, null)
                .use {
                    it ?: return false
                    if (it.count > 0 && it.moveToNext()) {
                        // An empty table, a null cursor or a query error all count as no disabled
                        // time, as does a row whose method is 0.
                        return it.getInt(it.getColumnIndex("method")) > 0
                    }
                }
        }.onFailure { Logger2.error(TAG, "isTimeDisabledExist ${it.message}") }
        return false
    }

    /**
     * 插入默认的白名单列表
     * @param [context]
     * @param [db]
     */
    @JvmStatic
    fun setDefaultWhiteList(context: Context, db: SQLiteDatabase) {
        // Works on the SQLiteDatabase handed in and writes to the table by name, bypassing the
        // content resolver; one runCatching wraps the whole loop, so an exception stops the
        // remaining inserts.
        val defaultWhiteList = getDefaultWhiteList(context)
        runCatching {
            if (defaultWhiteList.isNotEmpty()) {
                for (packageName in defaultWhiteList) {
                    val values = ContentValues().apply {
                        put("package_name", packageName)
                        put("immutable", 1)
                    }
                    db.insert("disabled_time_white_list", null, values)
                }
            }
        }.onFailure { Logger2.error(TAG, "setDefaultWhiteList ${it.message}") }
    }

    /**
     * 读取禁用时间
     * @param settings DisabledTimeSettings
     */
    @SuppressLint("Range")
    @JvmStatic
    private fun readDisabledTimeSettings(context: Context, settings: DisabledTimeSettings) {
        runCatching {
            context.contentResolver.query(DisabledTimeUris.DISABLED_TIME_URI, null, null, null, null).use {
                it ?: return
                // Only the first row is read; an empty table leaves the values already in
                // settings, such as the defaults, untouched.
                if (it.moveToNext()) {
                    val daysOfWeek = it.getInt(it.getColumnIndex("days_of_week"))
                    val timeStartOfDay = it.getLong(it.getColumnIndex("time_start_of_day"))
                    val timeEndOfDay = it.getLong(it.getColumnIndex("time_end_of_day"))
                    val method = it.getInt(it.getColumnIndex("method"))
                    settings.setmDaysOfWeek(daysOfWeek)
                    settings.setmMethod(method)
                    settings.setmTimeEndOfDay(timeEndOfDay)
                    settings.setmTimeStartOfDay(timeStartOfDay)
                }
            }
        }.onFailure { Logger2.error(TAG, "handleDefaultDisabledTimeSettings ${it.message}") }
    }

    @JvmStatic
    fun clearDisabledTime(context: Context) {
        // A null selection deletes every row of the schedule table.
        runCatching {
            context.contentResolver.delete(DisabledTimeUris.DISABLED_TIME_URI, null, null)
        }.onFailure { Logger2.error(TAG, "clearDisabledTime ${it.message}") }
    }

    /**
     * 填充默认设置
     *
     * @param settings DisabledTimeSettings
     * @return 传入的 settings
     */
    @JvmStatic
    fun fillDefaultSettings(settings: DisabledTimeSettings): DisabledTimeSettings {
        val mDaysOfWeek = settings.getmDaysOfWeek()
        val mMethod = settings.getmMethod()
        val mTimeEndOfDay = settings.getmTimeEndOfDay()
        val mTimeStartOfDay = settings.getmTimeStartOfDay()
        // A nonzero value in any of the four fields counts as user data, and then nothing is
        // changed.
        if (mDaysOfWeek == 0 && mMethod == 0 && mTimeEndOfDay == 0L && mTimeStartOfDay == 0L) {
            settings.setmDaysOfWeek(0)
            settings.setmMethod(0)
            settings.setmTimeStartOfDay(DEFAULT_START_TIME)
            settings.setmTimeEndOfDay(DEFAULT_END_TIME)
        }
        return settings
    }

    /**
     * 加载白名单包
     * @param context context
     * @param settings DisabledTimeSettings
     */
    @SuppressLint("Range")
    @JvmStatic
    private fun loadWhiteListPackages(context: Context, settings: DisabledTimeSettings) {
        // Tracks names already added so that duplicate rows give one entry; the immutable flag
        // comes from the first row seen.
        val packageNames: MutableList<String> = ArrayList()
        runCatching {
            context.contentResolver.query(DisabledTimeWhiteListUris.DISABLED_TIME_WHITE_LIST_URI, null, null, null, null)
                .use {
                    it ?: return
                    // The package list is reset only when a cursor exists, so a null cursor leaves
                    // whatever list settings already had.
                    settings.initPackages()
                    while (it.moveToNext()) {
                        val packageName = it.getString(it.getColumnIndex("package_name"))
                        if (!packageNames.contains(packageName)) {
                            packageNames.add(packageName)
                            val whiteListPackage = DisabledTimeSettings.WhiteListPackage().apply {
                                setmPackageName(packageName)
                                setmImmutable(it.getInt(it.getColumnIndex("immutable")))
                            }
                            settings.getmWhiteListPackages().add(whiteListPackage)
                        }
                    }
                }
        }.onFailure { Logger2.error(TAG, "handleWhiteListWithDisabledTimeSettings ${it.message}") }
    }

    /**
     * 获取immutable = 1的应用包名数组
     */
    @SuppressLint("Range")
    @JvmStatic
    private fun getImmutablePackages(context: Context): Set<String> {
        val packages = ArraySet<String>()
        val args = arrayOf("1")
        runCatching {
            context.contentResolver.query(DisabledTimeWhiteListUris.DISABLED_TIME_WHITE_LIST_URI, null, "immutable=?", args, null)
                .use {
                    // A null cursor makes the condition false, so the set is simply returned
                    // empty.
                    while (it?.moveToNext() == true) {
                        val pkg = it.getString(it.getColumnIndex("package_name"))
                        packages.add(pkg)
                    }
                }
        }.onFailure { Logger2.error(TAG, "getImmutableList ${it.message}") }
        return packages
    }

    /**
     * 更新白名单列表
     * @param whiteListPackages List<WhiteListPackage>
     */
    @JvmStatic
    private fun updateWhiteList(context: Context, whiteListPackages: List<DisabledTimeSettings.WhiteListPackage>) {
        // The immutable names are read before the delete, so they can filter the incoming list.
        val immutablePackages = getImmutablePackages(context)
        val args = arrayOf("0")
        runCatching {
            // Only mutable rows are deleted; immutable rows stay and are never reinserted here.
            context.contentResolver.delete(DisabledTimeWhiteListUris.DISABLED_TIME_WHITE_LIST_URI, "immutable=?", args)
            val contents = ArrayList<ContentValues>()
            whiteListPackages.forEachIndexed { _, whiteListPackage ->
                if (!whiteListPackage.getmImmutable() && !immutablePackages.contains(whiteListPackage.getmPackageName())) {
                    val content = ContentValues().apply {
                        put("package_name", whiteListPackage.getmPackageName())
                        put("immutable", whiteListPackage.immutable)
                    }
                    contents.add(content)
                }
            }
            // A single bulkInsert writes all remaining entries; if the list is empty, the mutable
            // rows are left deleted.
            context.contentResolver.bulkInsert(DisabledTimeWhiteListUris.DISABLED_TIME_WHITE_LIST_URI, contents.toTypedArray())
        }.onFailure {
            Logger2.error(TAG, "updateWhiteList ${it.message}")
        }
    }

    /**
     * 将默认白名单中尚未标记为不可变的包名重新写入为不可变
     * @param [context]
     */
    @JvmStatic
    fun updateDisableTimeWhiteList(context: Context) {
        val defaultList = getDefaultWhiteList(context)
        runCatching {
            for (i in defaultList.indices) {
                // Packages already stored with immutable 1 are skipped; missing ones, or ones
                // stored as mutable, fall through.
                if (isInWhiteList(context, defaultList[i])) {
                    continue
                }
                // The delete comes first so that a mutable row for the same name is replaced
                // rather than duplicated by the immutable insert.
                deleteWhiteListPackage(context, defaultList[i])
                insertWhiteListPackage(context, defaultList[i])
            }
        }.onFailure { Logger2.error(TAG, "updateDisableTimeWhiteList ${it.message}") }
    }

    /**
     * 给定一个包名 在其应用被禁用的情况下忽略一次禁用请求，即解禁。
     * @param context Context
     * @param packageName String
     */
    @JvmStatic
    fun ignoreAppDisablingOnce(context: Context, packageName: String?) {
        // The package name goes into the bundle even when it is null.
        val bundle = Bundle().apply {
            putString("package_name", packageName)
        }
        runCatching {
            // Uses the provider's METHOD_REMOVE_APP_DISABLING call on an external content provider
            // to lift the package's current disabling; the returned bundle is ignored.
            context.contentResolver.call(Uri.parse("content://com.coloros.safecenter.AppUsageProvider"), "METHOD_REMOVE_APP_DISABLING", null, bundle)
        }.onFailure { Logger2.error(TAG, "ignoreAppDisablingOnce ${it.message}") }
    }

    @JvmStatic
    private fun stopTimeSettings(context: Context, settings: DisabledTimeSettings?) {
        // Null settings, or any method other than the work-rest type, skip all statistics.
        if (settings != null && settings.getmMethod() == LIMIT_TYPE_WORK_REST) {
            val startHour = settings.getmTimeStartOfDay() / (60 * 60 * 1000)
            val stopHour = settings.getmTimeEndOfDay() / (60 * 60 * 1000)
            // Builds "startHour.startMinute,endHour.endMinute" without zero padding: a start of
            // 81000000 ms gives 22 and 30, an end of 25200000 gives 7 and 0, so the result is
            // "22.30,7.0".
            val stopMinute = "$startHour." + (settings.getmTimeStartOfDay() % (60 * 60 * 1000)) / (60 * 1000) + "," + stopHour + "." + (settings.getmTimeEndOfDay() % (60 * 60 * 1000)) / (60 * 1000)
            val stringBuilder1 = java.lang.StringBuilder()
            val stringBuilder2 = java.lang.StringBuilder()
            // App labels of the whitelisted packages are joined with commas, and the trailing
            // comma is removed below.
            if (settings.getmWhiteListPackages() != null && settings.getmWhiteListPackages().isNotEmpty()) {
                for (whiteListPackage in settings.getmWhiteListPackages()) {
                    stringBuilder1.append(PackageUtil.getAppLabel(context, whiteListPackage.getmPackageName()))
                    stringBuilder1.append(",")
                }
            }
            if (stringBuilder1.isNotEmpty()) {
                stringBuilder1.deleteCharAt(stringBuilder1.length - 1)
            }
            // 周日记为 7，周一至周六记为 1-6
            var i = Calendar.SUNDAY
            // The loop runs over the Calendar constants SUNDAY through SATURDAY, so a schedule
            // with Sunday and Monday selected gives "7,1", with Sunday first.
            while (i < Calendar.SATURDAY + 1) {
                if (settings.isWeekdaySelected(i)) {
                    val day = i - 1
                    if (day == 0) {
                        stringBuilder2.append(7)
                    } else {
                        stringBuilder2.append(day)
                    }
                    stringBuilder2.append(",")
                }
                i++
            }
            if (stringBuilder2.isNotEmpty()) {
                stringBuilder2.deleteCharAt(stringBuilder2.length - 1)
            }

            // Uploads the label list, the time string and the day list as three separate strings;
            // any of the lists may be empty.
            UploadStatisticsHelper.uploadStopTime(
                context,
                stringBuilder1.toString(),
                stopMinute,
                stringBuilder2.toString()
            )
            Logger2.debug(TAG, "stopTimeSettings: $settings")
        }
    }

}
