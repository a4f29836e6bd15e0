/*
 * Wraps a content provider under UriContract.AUTHORITY that holds three tables: app categories,
 * per-app usage limit rows, and key/value settings. Callers pass AppSettingInfo.AppSetting objects
 * whose settingData is a JSON string. cloneAppSettings parses that string into an AppSetting.
 * addSettingsOperations then expands it into one insert per selected weekday, with
 * addSettingValues filling the columns. The insert methods delete the package's old rows before
 * applying the batch. Methods that change limit rows then call
 * RefreshPersistStateService.startRefreshPersistStateProcess. Most provider calls catch
 * exceptions, log them and return an empty or sentinel result; the open and close methods do not.
 */
package app.limit

import android.annotation.SuppressLint
import android.content.ContentProviderOperation
import android.content.ContentValues
import android.content.Context
import android.util.ArrayMap
import com.coloros.talrenix.RefreshPersistStateService
import com.coloros.talrenix.model.database.UriContract
import com.coloros.talrenix.model.entities.DwbSettings
import com.coloros.talrenix.model.http.entity.AppSetting
import com.coloros.talrenix.model.http.entity.AppSettingInfo
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import app.binding.visibility.CommonUtils
import log.Logger2

/**
 * Stateless singleton: apart from TAG it holds no fields, and every method takes its Context per
 * call, so nothing is cached between calls.
 */
object AppUsageDBUtil {

    private const val TAG = "AppUsageDBUtil"

    /**
     * Appends one insert into the category table for a package-to-category entry. With
     * filterNotGame set, any entry whose value is not 8 is dropped and nothing is added, so a
     * filtered batch carries only value 8 rows.
     */
    fun addAppClassifyOperation(entry: Map.Entry<String, Int>, list: ArrayList<ContentProviderOperation>, filterNotGame: Boolean) {
        if (filterNotGame) {
            val type = entry.value

            if (type == null || type != 8) {
                Logger2.w(TAG, "needFilter and category is not game ")
                return
            }
        }

        val operation: ContentProviderOperation

        val builder = ContentProviderOperation.newInsert(UriContract.APP_CATEGORY_URI)
        builder.withValue("app_package", entry.key)
        builder.withValue("category", entry.value)
        builder.withYieldAllowed(true)
        operation = builder.build()

        list.add(operation)
    }

    /**
     * Always expands with filterNotGame false, so every row it builds gets method 1.
     */
    private fun addNativeSettingsOperations(list: ArrayList<ContentProviderOperation>, setting: AppSetting) {
        addSettingsOperations(list, setting, false)
    }

    /**
     * Appends inserts for one AppSetting: one per settingData item per selected day. A null
     * setting or list adds nothing. hasOneRound goes into the method column: 1 when filterNotGame
     * is false, 0 when true. openAppLimitSetting sets this same column to 1 and
     * closeAppLimitSetting sets it to 0.
     */
    fun addSettingsOperations(list: ArrayList<ContentProviderOperation>?, setting: AppSetting?, filterNotGame: Boolean) {
        setting ?: return
        list ?: return

        var hasOneRound = 0
        if (!filterNotGame) {
            hasOneRound = 1
        }

        setting.settingData.forEach { settingData ->
            val dayList: MutableList<Int> = ArrayList()
            val settingDay = settingData.settingDay
            // A day value of 0 is kept as a single row with days_in_week 0 instead of being split.
            if (settingDay == 0) {
                dayList.add(settingDay)
            } else {
                // Split the weekday bit mask into one entry per day
                for (i in 0..6) {
                    // The tested values are 2 shl 0..6, that is 2, 4, 8 up to 128. For example,
                    // settingDay 10 (binary 1010) yields rows for 2 and 8, while a mask of only 1
                    // matches none of them and yields no rows.
                    val dayValue = 2 shl i
                    if (dayValue and settingDay == dayValue) {
                        dayList.add(dayValue)
                    }
                }
            }

            dayList.forEach { day ->
                val operation: ContentProviderOperation
                val builder = ContentProviderOperation.newInsert(UriContract.APP_USE_LIMIT_SETTINGS_URI)
                addSettingValues(builder, setting, settingData, day, hasOneRound)
                operation = builder.build()
                list.add(operation)
                Logger2.d(TAG, "addSettingsOperations :$operation")
            }
        }
    }

    /**
     * Sends the whole list in one applyBatch call. Returns list.size on success, or 0 when the
     * list is empty or the call throws. The count is the number of operations sent, not the row
     * counts reported back by the provider.
     */
    fun applyOperations(context: Context, list:ArrayList<ContentProviderOperation>): Int {
        var result = 0
        if (list.isEmpty()) {
            Logger2.w(TAG, "list is null")
            return result
        }

        try {
            context.contentResolver.applyBatch(UriContract.AUTHORITY, list)
            result = list.size
        } catch (e: Exception) {
            Logger2.e(TAG,e)
        }
        return result
    }

    /**
     * Copies package, type and prompt type, then decodes the settingData JSON string with Gson.
     * Each decoded item's settingDay, settingValue0, settingValue and settingValue2 are copied
     * into a new SettingData. A parse failure is logged and leaves settingData as the empty list
     * set above, so callers then build no insert rows.
     */
    private fun cloneAppSettings(setting: AppSettingInfo.AppSetting?): AppSetting {
        val appSettings = AppSetting()
        setting ?: return appSettings

        appSettings.appPackage = setting.appPackage
        appSettings.settingType = setting.settingType
        appSettings.triggerPromptType = setting.triggerPromptType
        appSettings.settingData = ArrayList()

        try {
            var list: List<AppSettingInfo.AppSetting.SettingData>? = null
            if(!setting.settingData.isNullOrEmpty()) {
                list = Gson().fromJson(setting.settingData, object : TypeToken<List<AppSettingInfo.AppSetting.SettingData>>() {}.type)
            }
            if (!CommonUtils.isListEmpty(list)) {
                for (dt in list!!) {
                    val day = dt.settingDay
                    val value0 = dt.settingValue0
                    val value1 = dt.settingValue
                    val value2 = dt.settingValue2
                    val settingData = AppSetting.SettingData(day, value0, value1, value2)
                    appSettings.settingData.add(settingData)
                }
            }
        } catch (e: Exception) {
            Logger2.e(TAG,"castAppSettings: $e")
        }
        return appSettings
    }

    /**
     * Writes method 0 to every limit row and triggers the refresh. Returns true only if at least
     * one row was updated. Exceptions from update are not caught here and reach the caller.
     */
    fun closeAllAppLimitSettings(context: Context): Boolean {
        val values = ContentValues()
        var result = 0
        values.put("method", 0)
        result = context.contentResolver.update(UriContract.APP_USE_LIMIT_SETTINGS_URI, values, null, null)
        RefreshPersistStateService.startRefreshPersistStateProcess(context)
        Logger2.d(TAG,"closeAppLimitSetting: $result")
        return result > 0
    }

    /**
     * Same as closeAllAppLimitSettings but limited to rows whose app_package matches. The update
     * count is discarded and only the package name is logged.
     */
    fun closeAppLimitSetting(context: Context, packageName: String) {
        val values = ContentValues()
        var result= 0
        values.put("method", 0)
        result = context.contentResolver.update(UriContract.APP_USE_LIMIT_SETTINGS_URI, values, "app_package" + "=?", arrayOf(packageName))
        RefreshPersistStateService.startRefreshPersistStateProcess(context)
        Logger2.d(TAG,"closeAppLimitSetting: $packageName")
    }

    /**
     * Removes every row of the category table; any provider exception is only logged at info
     * level.
     */
    fun deleteAppClassifyListAll(context: Context) {
        try {
            context.contentResolver.delete(UriContract.APP_CATEGORY_URI, null, null)
        } catch (e: IllegalArgumentException) {
            Logger2.i(TAG, "deleteAppClassifyListAll IllegalArgumentException ${e.message}")
        } catch (e: Exception) {
            Logger2.i(TAG, "deleteAppClassifyListAll Exception ${e.message}")
        }
    }

    /**
     * Removes every limit row of the package, then triggers the refresh even if the delete threw.
     * A null context or an empty package name returns before either step.
     */
    fun deleteAppSetting(context: Context?, packageName: String?) {
        if (context == null || packageName.isNullOrEmpty()) {
            return
        }
        try {
            context.contentResolver.delete(UriContract.APP_USE_LIMIT_SETTINGS_URI,"app_package=?", arrayOf(packageName))
        } catch (ex: Exception) {
            Logger2.e(TAG, ex)
        }

        RefreshPersistStateService.startRefreshPersistStateProcess(context)
    }

    /**
     * Returns the number of rows deleted for the key, or -1 when the provider throws.
     */
    fun deleteSettingsValue2(context: Context, key: String): Int {
        return try {
            context.contentResolver.delete(UriContract.APP_SETTINGS_URI, "key=?", arrayOf(key))
        } catch (e: Exception) {
            Logger2.e(TAG,"deleteSettingsValue() e: $e")
            -1
        }
    }

    /**
     * Reads the whole category table into a package-to-category map; when two rows share a
     * package, the one read later wins. Returns an empty map when the query gives a null cursor or
     * throws. The Range suppression covers getColumnIndex possibly returning -1.
     */
    @SuppressLint("Range")
    fun getAllAppType2(context: Context): Map<String, Int> {
        val appClassifyMap = ArrayMap<String, Int>()

        val projection = arrayOf("app_package", "category")
        try {
            context.contentResolver.query(UriContract.APP_CATEGORY_URI,projection,null,null,null)?.use {
                while (it.moveToNext()) {
                    appClassifyMap[it.getString(it.getColumnIndex("app_package"))] = it.getInt(it.getColumnIndex("category"))
                }
            }
        } catch (e: Exception) {
            Logger2.e(TAG,"getAllAppType() e: $e")
        }
        return appClassifyMap
    }

    /**
     * Lists every package in the category table in cursor order, duplicates included. Returns an
     * empty list on a null cursor or an error.
     */
    @SuppressLint("Range")
    fun getAppClassifyList(context: Context): ArrayList<String> {
        val appClassifyList = ArrayList<String>()

        val projection = arrayOf("app_package")
        try {
            context.contentResolver.query(UriContract.APP_CATEGORY_URI,projection,null,null,null)?.use {
                while (it.moveToNext()) {
                    appClassifyList.add(it.getString(it.getColumnIndex("app_package")))
                }
            }
        } catch (ex: Exception) {
            Logger2.e(TAG, "getAppClassifyList e: $ex")
        }

        return appClassifyList
    }

    /**
     * Queries all columns of the settings table and wraps each row's key and value in a
     * DwbSettings. saveSettings can write such a list back.
     */
    @SuppressLint("Range")
    fun getAllSettings(context: Context): List<DwbSettings> {
        val settingsList: MutableList<DwbSettings> = ArrayList()

        try {
            context.contentResolver.query(UriContract.APP_SETTINGS_URI,null,null,null,null)?.use { cursor ->
                while (cursor.moveToNext()) {
                    val key = cursor.getString(cursor.getColumnIndex("key"))
                    val value = cursor.getString(cursor.getColumnIndex("value"))
                    settingsList.add(DwbSettings(key, value))
                }
            }
        } catch (e: Exception) {
            Logger2.e(TAG,e)
        }
        return settingsList
    }

    /**
     * Returns true only when the stored value parses to 1: "1" gives true, while "0" or a missing
     * key gives false. Stored values are read as integer strings; any other text makes toInt throw
     * NumberFormatException out of this method.
     */
    @JvmStatic
    fun getSettingsState(context: Context, key: String): Boolean {
        val value = getSettingsValue2(context, key)
        Logger2.d(TAG,"getSettingsState $key : $value")
        return if(value.isNotEmpty()) {value.toInt() == 1} else {false}
    }

    /**
     * Returns the value of the first row whose key matches. The initial empty result is kept when
     * no row matches, the cursor is null or the query throws.
     */
    @SuppressLint("Range")
    fun getSettingsValue2(context: Context, key: String): String {
        var result = ""
        val projection = arrayOf("value")
        val selectionArgs = arrayOf(key)

        try {
            context.contentResolver.query(UriContract.APP_SETTINGS_URI, projection, "key=?", selectionArgs, null)?.use {
                if (it.moveToFirst()) {
                    result = it.getString(it.getColumnIndex("value"))
                }
            }
        } catch (e: Exception) {
            Logger2.e(TAG,"getSettingsValue() e: $e")
        }
        return result
    }

    /**
     * Fills one limit row, with settingType deciding which SettingData fields are kept. Type 1
     * stores settingValue0 as round_number with zero time. Type 2 stores settingValue and
     * settingValue2 as active_hours and active_minutes with round 0; for example, 1 and 30 give
     * hours 1, minutes 30, round 0. Type 3 stores all three. Any other type ignores day and
     * hasOneRound and writes 0 to every column except package and the two modes.
     */
    private fun addSettingValues(operation: ContentProviderOperation.Builder,
                                 setting: AppSetting,
                                 data: AppSetting.SettingData,
                                 day: Int,
                                 hasOneRound: Int) {

        val settingType = setting.settingType
        when (settingType) {
            1 -> {
                operation.withValue("app_package", setting.appPackage)
                    .withValue("limit_mode", setting.settingType)
                    .withValue("alarm_mode", setting.triggerPromptType)
                    .withValue("days_in_week", day)
                    .withValue("method", hasOneRound)
                    .withValue("round_number", data.settingValue0)
                    .withValue("active_hours", 0)
                    .withValue("active_minutes", 0).withYieldAllowed(true)
            }
            2 -> {
                operation.withValue("app_package", setting.appPackage)
                    .withValue("limit_mode", setting.settingType)
                    .withValue("alarm_mode", setting.triggerPromptType)
                    .withValue("days_in_week", day)
                    .withValue("method", hasOneRound)
                    .withValue("active_hours", data.settingValue)
                    .withValue("active_minutes", data.settingValue2)
                    .withValue("round_number", 0).withYieldAllowed(true)
            }
            3 -> {
                operation.withValue("app_package", setting.appPackage)
                    .withValue("limit_mode", setting.settingType)
                    .withValue("alarm_mode", setting.triggerPromptType)
                    .withValue("days_in_week", day)
                    .withValue("method", hasOneRound)
                    .withValue("round_number", data.settingValue0)
                    .withValue("active_hours", data.settingValue)
                    .withValue("active_minutes", data.settingValue2).withYieldAllowed(true)
            }
            else -> {
                operation.withValue("app_package", setting.appPackage)
                    .withValue("limit_mode", setting.settingType)
                    .withValue("alarm_mode", setting.triggerPromptType)
                    .withValue("days_in_week", 0)
                    .withValue("method", 0)
                    .withValue("round_number", 0)
                    .withValue("active_hours", 0)
                    .withValue("active_minutes", 0).withYieldAllowed(true)
            }
        }
    }

    /**
     * Never filters, so every row inserted through this path gets method 1.
     */
    fun insertAppSettingData(context: Context, setting: AppSettingInfo.AppSetting): Int {
        return insertAppSettingData2(context, setting, false)
    }

    /**
     * Returns -1 for a null setting or a failed batch, else 0. The package's old rows are deleted
     * before the batch runs, so if applyBatch throws, the package is left with no limit rows. The
     * refresh runs once inside deleteAppSetting and again here on success. With filterNotGame
     * true, the new rows get method 0.
     */
    fun insertAppSettingData2(context: Context, setting: AppSettingInfo.AppSetting?, filterNotGame: Boolean): Int {
        setting ?: return -1

        val modeData = cloneAppSettings(setting)
        val operations = ArrayList<ContentProviderOperation>()
        addSettingsOperations(operations, modeData, filterNotGame)

        deleteAppSetting(context, setting.appPackage)

        try {
            if (operations.isNotEmpty()) {
                context.contentResolver.applyBatch(UriContract.AUTHORITY, operations)
            }
        } catch (e: Exception) {
            Logger2.e(TAG,"insertAppSettingData() e: $e")
            return -1
        }

        RefreshPersistStateService.startRefreshPersistStateProcess(context)

        return 0
    }

    /**
     * Works like insertAppSettingData2 with filterNotGame false, with two differences: a null
     * setting returns 0, and a batch failure is only logged. The result is therefore 0 on every
     * path, and the refresh still runs after a failure.
     */
    fun insertNativeAppSetting(context: Context, setting: AppSettingInfo.AppSetting?): Int {
        setting ?: return 0

        val modeData = cloneAppSettings(setting)
        val operations = ArrayList<ContentProviderOperation>()
        addNativeSettingsOperations(operations, modeData)

        deleteAppSetting(context, setting.appPackage)

        try {
            if (operations.isNotEmpty()) {
                context.contentResolver.applyBatch(UriContract.AUTHORITY, operations)
            }
        } catch (e: Exception) {
            Logger2.e(TAG,"insertNativeAppSettingData() e: $e")
        }

        RefreshPersistStateService.startRefreshPersistStateProcess(context)

        return 0
    }

    /**
     * Mirrors closeAllAppLimitSettings but writes 1 to method. Returns true only if some row
     * changed, and provider exceptions propagate.
     */
    fun openAllAppLimitSettings(context: Context): Boolean {
        val values = ContentValues()
        var result = 0
        values.put("method", 1)
        result = context.contentResolver.update(UriContract.APP_USE_LIMIT_SETTINGS_URI, values, null, null)
        RefreshPersistStateService.startRefreshPersistStateProcess(context)
        Logger2.d(TAG,"openAppLimitSetting: $result")
        return result > 0
    }

    /**
     * Mirrors closeAppLimitSetting but writes 1 to method for the rows of the one package.
     */
    fun openAppLimitSetting(context: Context, packageName: String) {
        val values = ContentValues()
        var result = 0
        values.put("method", 1)
        result = context.contentResolver.update(UriContract.APP_USE_LIMIT_SETTINGS_URI, values, "app_package" + "=?", arrayOf(packageName))
        RefreshPersistStateService.startRefreshPersistStateProcess(context)
        Logger2.d(TAG,"openAppLimitSetting: $packageName")
    }

    /**
     * Always filters, so only entries whose value is 8 are stored.
     */
    @JvmStatic
    fun saveAppClassify(context: Context, appTypeMap: Map<String, Int>): Int {
        return saveClassifyMap(context, appTypeMap, true)
    }

    /**
     * Returns the number of insert operations sent, which is 0 when the map is empty, when
     * filtering drops every entry, or when the batch throws. Existing category rows are not
     * removed first; deleteAppClassifyListAll does that separately.
     */
    fun saveClassifyMap(context: Context, appMap: Map<String, Int>, needFilter: Boolean = true): Int {
        if (appMap.isEmpty()) {
            Logger2.w(TAG, "classifyMap is empty")
            return 0
        }

        val operations = ArrayList<ContentProviderOperation>()
        appMap.entries.forEach {
            addAppClassifyOperation(it, operations, needFilter)
        }
        return applyOperations(context, operations)
    }

    /**
     * Upserts by key: it updates the rows matching the key and, only if none matched, inserts a
     * new row with key and value. For example, the first call for a key inserts and a second call
     * updates that row. Errors are logged, not thrown.
     */
    @JvmStatic
    fun setSettingsValue2(context: Context, key: String?, value: String?) {
        val contentResolver = context.contentResolver
        val values = ContentValues()
        var result:Int
        values.put("value", value)
        val uri = UriContract.APP_SETTINGS_URI
        val where = "key=?"
        val selectionArgs = arrayOf(key)
        try {
            result = contentResolver.update(uri, values, where, selectionArgs)
            if (result == 0) {
                values.put("key", key)
                contentResolver.insert(uri, values)
            }
            values.clear()
        } catch (e: Exception) {
            Logger2.e(TAG,"setSettingsValue() e: $e")
        }
    }


    /**
     * Stores true as "1" and false as "0", the form getSettingsState reads back.
     */
    @JvmStatic
    fun setSettingsBoolean(context: Context, key: String?, value: Boolean) {
        setSettingsValue2(context, key, if (value) "1" else "0")
    }

    /**
     * Wipes the settings table but keeps eleven keys. Each key is read first, then the table is
     * deleted, then each key is written back through setSettingsValue2. The reads must come before
     * the delete, since the delete removes every row. A key that had no row beforehand comes back
     * as a row holding the empty read result.
     */
    fun restoreSettings(context: Context) {
        try {
            val the_white_setting: String = getSettingsValue2(context, "dwb_open")
            val user_modify_close_time: String = getSettingsValue2(context, "restart_time_from_close")
            val gdpr_author_state: String = getSettingsValue2(context, "main_privacy_user_agree")
            val gdpr_net_request_author_state: String = getSettingsValue2(context, "main_ask_network_user_agree")
            val protect_to_dwb: String = getSettingsValue2(context, "tips_tips_notification_status")
            val game_indulge: String = getSettingsValue2(context, "game_indulge_open")
            val support_not_disable_clock: String = getSettingsValue2(context, "support_not_disable_clock")
            val app_type_preset: String = getSettingsValue2(context,"app_type_preset")
            val app_type_fetch_all_time: String = getSettingsValue2(context,"app_type_fetch_all_time")
            val app_type_fetch_delta_time: String = getSettingsValue2(context,"app_type_fetch_delta_time")
            val family_guard_bind_status: String = getSettingsValue2(context,"family_guard_bind_status")
            context.contentResolver.delete(UriContract.APP_SETTINGS_URI, null, null)

            setSettingsValue2(context, "dwb_open", the_white_setting)
            setSettingsValue2(context, "restart_time_from_close", user_modify_close_time)
            setSettingsValue2(context, "main_privacy_user_agree", gdpr_author_state)
            setSettingsValue2(context, "main_ask_network_user_agree", gdpr_net_request_author_state)
            setSettingsValue2(context, "tips_tips_notification_status", protect_to_dwb)
            setSettingsValue2(context, "game_indulge_open", game_indulge)
            setSettingsValue2(context, "support_not_disable_clock", support_not_disable_clock)
            setSettingsValue2(context,"app_type_preset",app_type_preset)
            setSettingsValue2(context,"app_type_fetch_all_time",app_type_fetch_all_time)
            setSettingsValue2(context,"app_type_fetch_delta_time",app_type_fetch_delta_time)
            setSettingsValue2(context,"family_guard_bind_status",family_guard_bind_status)
        } catch (e: Exception) {
            Logger2.e(TAG,e)
        }
    }

    /**
     * Writes every item with one bulkInsert. Unlike setSettingsValue2, this inserts and never
     * updates an existing key. An empty list returns early with only a warning.
     */
    fun saveSettings(context: Context, settingsList: List<DwbSettings>) {
        if (CommonUtils.isListEmpty(settingsList)) {
            Logger2.w(TAG,"setting is null or empty")
            return
        }
        try {
            val contentValues = toContentValues(settingsList)
            context.contentResolver.bulkInsert(UriContract.APP_SETTINGS_URI, contentValues)
        } catch (e: IllegalArgumentException) {
            Logger2.e(TAG,e)
        } catch (e: Exception) {
            Logger2.e(TAG,e)
        }
    }

    /**
     * Builds one ContentValues holding key and value per setting, in list order; an empty list
     * gives an empty array.
     */
    fun toContentValues(settings: List<DwbSettings>): Array<ContentValues> {
        val contentValues = Array(settings.size) { ContentValues() }
        for (index in settings.indices) {
            val setting = settings[index]
            val values = ContentValues()
            values.put("key", setting.key)
            values.put("value", setting.value)
            contentValues[index] = values
        }
        return contentValues
    }

}
