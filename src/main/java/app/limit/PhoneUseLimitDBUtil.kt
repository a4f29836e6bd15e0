/*
 * Keeps the phone-use time limit table, reached through a content provider URI, in step with
 * settings received from and sent to the guard service. handleBindPhoneLimit sorts incoming
 * requests by request_scene and hands them to coroutines that rebuild, delete or delay limits.
 * handSyncBindData either resets the table to defaults or reads it back and pushes it to the guard
 * as scene 5. Every write path except deleteAllData ends by restarting the persist-state refresh
 * and reporting whether any enabled limit remains. Callers get a result Bundle at once, before the
 * launched work finishes.
 */
package app.limit

import android.annotation.SuppressLint
import android.content.ComponentName
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.database.sqlite.SQLiteDatabase
import android.os.Bundle
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.binding.visibility.CoroutineDispatchers
import app.statistics.DigitalUploadStatisticsUtils
import checks.DbAccessGuard
import com.coloros.talrenix.TalreNixApp
import com.coloros.talrenix.RefreshPersistStateService
import com.coloros.talrenix.model.database.UriContract
import com.coloros.talrenix.model.entities.GuardPhoneLimitDelayBean
import com.coloros.talrenix.model.http.entity.DelayRequestData
import com.coloros.talrenix.module.setting.phoneuse.entity.IDList
import com.coloros.talrenix.module.setting.phoneuse.entity.PhoneTimeLimitList
import com.coloros.talrenix.module.setting.phoneuse.entity.PhoneTimeLimitSettingVO
import com.coloros.talrenix.module.setting.phoneuse.entity.PhoneTimeLimitSettingVOList
import com.coloros.talrenix.module.setting.phoneuse.entity.PhoneUseLimitBean
import com.google.gson.Gson
import component.DwbComponents
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import log.Logger2

/**
 * 处理手机使用时长数据库相关
 */
object PhoneUseLimitDBUtil {

    /**
     * Writes one row from the bean and leaves the row id to the provider. Insert failures are only
     * logged, and the refresh and statistics steps below still run, so they reflect whatever the
     * table now holds.
     */
    suspend fun insertData(context: Context, bean: PhoneUseLimitBean) {
        DbAccessGuard.check()
        kotlin.runCatching {
            val values = ContentValues()
            values.put("active_hours", bean.hours)
            values.put("active_minutes", bean.minutes)
            values.put("days_in_week", bean.dayInWeek)
            values.put("phone_limit_id", bean.phoneLimitId)
            values.put("state", bean.state)
            context.contentResolver.insert(UriContract.PhoneLimitTimeListUris.PHONE_LIMIT_TIME_LIST_URI, values)
        }.onFailure {
            Logger2.info(TAG, "insertData ${it.message}")
        }

        RefreshPersistStateService.startRefreshPersistStateProcess(context)
        uploadStatisticsPhoneUseOpenState()
    }

    /**
     * Rewrites every column of the row whose _id equals bean.id. A bean whose id matches no row
     * changes nothing, though the refresh and statistics upload still follow.
     */
    suspend fun updateData(context: Context, bean: PhoneUseLimitBean) {
        DbAccessGuard.check()
        kotlin.runCatching {
            val values = ContentValues()
            values.put("active_hours", bean.hours)
            values.put("active_minutes", bean.minutes)
            values.put("days_in_week", bean.dayInWeek)
            values.put("phone_limit_id", bean.phoneLimitId)
            values.put("state", bean.state)
            val selection = "_id=?"
            val selectionArgs = arrayOf(bean.id.toString())
            context.contentResolver.update(
                UriContract.PhoneLimitTimeListUris.PHONE_LIMIT_TIME_LIST_URI, values, selection, selectionArgs
            )
        }.onFailure {
            Logger2.info(TAG, "updateData ${it.message}")
        }

        RefreshPersistStateService.startRefreshPersistStateProcess(context)
        uploadStatisticsPhoneUseOpenState()
    }

    /**
     * Empties the table. Unlike the other writes it does not restart the persist-state refresh, so
     * after a bare delete the refresh only runs if a later insert triggers it.
     */
    suspend fun deleteAllData(context: Context) {
        DbAccessGuard.check()
        kotlin.runCatching {
            context.contentResolver.delete(UriContract.PhoneLimitTimeListUris.PHONE_LIMIT_TIME_LIST_URI, null, null)
        }.onFailure {
            Logger2.info(TAG, "delAllData error $it")
        }
        uploadStatisticsPhoneUseOpenState()
    }

    /**
     * 根据手机使用约束ID删除单个手机使用限制
     */
    suspend fun deleteDataByIds(context: Context, phoneLimitIdList: MutableList<String>) {
        DbAccessGuard.check()
        // Builds one placeholder per id so the ids go in as bound arguments; three ids give
        // "(?,?,?)".
        val builder = StringBuilder()
        builder.append("(")
        val size = phoneLimitIdList.size
        for (i in 0 until size) {
            builder.append("?")
            if (i < size - 1) {
                builder.append(",")
            }
        }
        builder.append(")")
        kotlin.runCatching {
            // count is the number of rows removed; ids that match no row are not an error.
            val count = context.contentResolver.delete(
                UriContract.PhoneLimitTimeListUris.PHONE_LIMIT_TIME_LIST_URI,
                "phone_limit_id in $builder",
                phoneLimitIdList.toTypedArray()
            )
            Logger2.info(TAG, "delData count$count builder:$builder")
        }.onFailure {
            Logger2.info(TAG, "delData ${it.message}")
        }
        RefreshPersistStateService.startRefreshPersistStateProcess(context)
        uploadStatisticsPhoneUseOpenState()
    }

    /**
     * 根据多个PhoneUseLimitBean删除数据
     */
    suspend fun deleteDataByBeans(context: Context, deleteList: MutableList<PhoneUseLimitBean>?) {
        DbAccessGuard.check()
        kotlin.runCatching {
            // A null list skips the delete, yet the refresh and upload below still run.
            deleteList?.let {
                val builder = StringBuilder()
                builder.append("(")
                val size = deleteList.size
                for (i in 0 until size) {
                    // Each _id is quoted and inlined, so beans with ids 3 and 7 give ('3','7') and
                    // the selection carries no bound arguments.
                    builder.append("'" + deleteList[i].id).append("'")
                    if (i < size - 1) {
                        builder.append(",")
                    }
                }
                builder.append(")")
                val count = context.contentResolver.delete(
                    UriContract.PhoneLimitTimeListUris.PHONE_LIMIT_TIME_LIST_URI,
                    "_id in $builder",
                    null
                )
                Logger2.info(TAG, "delData count$count builder:$builder")
            }
        }.onFailure {
            Logger2.info(TAG, "delData ${it.message}")
        }
        RefreshPersistStateService.startRefreshPersistStateProcess(context)
        uploadStatisticsPhoneUseOpenState()
    }

    /**
     * 初始化限制数据
     *
     * @param context
     */
    @JvmStatic
    fun handSyncBindData(context: Context, fromDatabase: Boolean): Bundle {
        // The Bundle is returned before this coroutine runs, so a true result only means the work
        // was started.
        GlobalScope.launch {
            // fromDatabase=true 手机使用时长已经下发到数据库，以数据库为准
            // 如果fromDatabase=false，可能是系统退回到了老版本
            if (!fromDatabase) {
                // Wiping first means the two default rows below replace every existing limit
                // rather than adding to them; they differ only in their days_in_week mask.
                deleteAllData(context)
                insertData(context, PhoneUseLimitBean(-1, "-1", 1, 0, 0x3E, 0, false))
                insertData(context, PhoneUseLimitBean(-1, "-1", 1, 0, 0xC0, 0, false))
            } else {
                // Reads the current rows back so the guard receives what the database holds.
                val appContext = TalreNixApp.getAppContext()
                val phoneLimtList = getPhoneUseLimitData(appContext)
                val phoneTimeLimitListVO = PhoneTimeLimitSettingVOList(ArrayList())
                for (phoneLimit in phoneLimtList) {
                    val switchOnOff = (phoneLimit.state == 1)
                    // Rebuilds milliseconds from stored hours and minutes: 1 hour 30 minutes gives
                    // 3,600,000 + 1,800,000 = 5,400,000.
                    val allowedMillis = 3600000 * phoneLimit.hours + 60000 * phoneLimit.minutes
                    phoneTimeLimitListVO.data.add(
                        PhoneTimeLimitSettingVO(
                            id = phoneLimit.phoneLimitId,
                            switchOn = switchOnOff,
                            allowedMillis = allowedMillis,
                            allowedDayOfWeek = phoneLimit.dayInWeek
                        )
                    )
                }
                // Scene 5 sends only the list; sendUpdateDataToGuard ignores the empty package
                // list and the placeholder setting for that scene.
                sendUpdateDataToGuard(
                    context,
                    emptyList(),
                    PhoneTimeLimitSettingVO("-1", false, 0, 0),
                    phoneTimeLimitListVO,
                    5
                )
            }
        }
        return createResultBundle(true)
    }

    /**
     * 处理管控侧传过来的数据
     *
     * @param context Context
     * @param extra 数据 Bundle
     */
    @JvmStatic
    fun handleBindPhoneLimit(context: Context, extra: Bundle?): Bundle {
        if (extra != null) {
            kotlin.runCatching {
                // A missing scene defaults to -1 and leaves the request unhandled, ending with a
                // false result.
                val requestScene = extra.getInt("request_scene", -1)
                if (requestScene == -1) {
                    return@runCatching
                }
                val json = extra.getString("request_data")
                // 场景1、3：更新约束数据
                if (requestScene == 1 || requestScene == 3) {
                    // Only scenes 1 and 3 return true; they rebuild the table from the JSON on the
                    // chosen dispatcher rather than the caller's thread.
                    GlobalScope.launch(CoroutineDispatchers.getDispatcher()) {
                        handleUpdateBindData(context, json)
                    }
                    return createResultBundle(true)
                }
                // 场景2：按约束ID删除
                if (requestScene == 2) {
                    // Scene 2 parses the JSON as an IDList and skips the delete and broadcast when
                    // it is null or empty, so an empty IN list is never built. Its result Bundle
                    // is false even though the work is launched.
                    GlobalScope.launch {
                        val idList = gson.fromJson(json, IDList::class.java)
                        if (!idList.isNullOrEmpty()) {
                            deleteDataByIds(context, idList)
                            sendRefreshBroadcast(context)
                        }
                    }
                }
                // 场景4：延时
                if (requestScene == 4) {
                    GlobalScope.launch {
                        if (!json.isNullOrEmpty()) {
                            kotlin.runCatching {
                                val delayRequestData = DelayRequestData()
                                delayRequestData.appName = "android"
                                delayRequestData.appPackage = "android"
                                // Phone-wide delays are recorded through the same delay utility as
                                // app delays, marked with the name and package "android" and
                                // limitType 4.
                                delayRequestData.limitType = 4
                                val delayBean = gson.fromJson(json, GuardPhoneLimitDelayBean::class.java)
                                // Integer division truncates: 1,230,000 used ms becomes 20 minutes
                                // and 900,000 delay ms becomes 15.
                                val usedMinutes = delayBean.usedMillis / 60000
                                val delayMinutes = delayBean.delayMillis / 60000
                                // 当delayMillis==-1表示今日内不再显示
                                if (delayBean.delayMillis == -1) {
                                    delayRequestData.type = 2
                                    delayRequestData.data = 0
                                } else {
                                    delayRequestData.type = 1
                                    delayRequestData.data = delayMinutes
                                }
                                delayRequestData.usedMinute = usedMinutes
                                Logger2.detail(TAG, "handleBindPhoneLimit PHONE_LIMIT_SCENE_DELAY json:$json \n delayRequestData:$delayRequestData")
                                AppLimitDelayUtil.insertAppDelay(context, delayRequestData)
                            }
                        }
                    }
                }
            }.onFailure {
                Logger2.info(TAG, "handleBindPhoneLimit $it")
            }
        }
        // Reached for null extras, a missing scene, scenes 2 and 4, any other scene number, and
        // any failure before a scene launches.
        return createResultBundle(false)
    }

    /**
     * The caller reads a single boolean under the key "result".
     */
    private fun createResultBundle(result: Boolean): Bundle {
        val bundleOfResult = Bundle()
        bundleOfResult.putBoolean("result", result)
        return bundleOfResult
    }

    /**
     * Reports event_switch_duration as enabled when at least one stored limit has state 1. It
     * queries the table again, so it sees the write that preceded it.
     */
    private suspend fun uploadStatisticsPhoneUseOpenState() {
        val appContext = TalreNixApp.getAppContext()
        DigitalUploadStatisticsUtils.uploadStatisticsKeyType(
            context = appContext, eventId = "event_switch_duration", enabled = isPhoneUseLimitExist(TalreNixApp.getAppContext())
        )
    }

    /**
     * 处理手机使用时长管控数据
     *
     * @param context
     * @param json
     */
    private suspend fun handleUpdateBindData(context: Context, json: String?) {
        // Replaces rather than merges: all rows are deleted first, so a null or empty JSON leaves
        // the table empty and only announces the change.
        Logger2.trace(TAG, "handleUpdateBindData json:$json")
        // 先删除所有数据然后更新新的数据
        deleteAllData(context)
        // 如果没有json数据代表不开启时长管控
        if (json != null && json.isNotEmpty()) {
            // If parsing or an insert throws, rows inserted so far stay, the earlier delete is not
            // undone and no broadcast is sent.
            kotlin.runCatching {
                val settings = gson.fromJson(json, PhoneTimeLimitList::class.java)
                for (setting in settings) {
                    // Splits milliseconds back into whole hours and leftover minutes: 5,400,000
                    // gives 1 hour, and 1,800,000 / 60,000 gives 30 minutes. Seconds are dropped.
                    val hours = setting.allowedMillis / 3600000
                    val minutes = (setting.allowedMillis % 3600000 / 60000).toInt()
                    val state = if (setting.switchOn) 1 else 0
                    val beanData = PhoneUseLimitBean(
                        id = -1, phoneLimitId = setting.id, hours = hours, minutes = minutes, dayInWeek = setting.allowedDayOfWeek, state = state
                    )
                    // Each insert restarts the persist-state refresh and uploads statistics, so a
                    // list of n settings triggers both n times.
                    insertData(context, beanData)
                }
                sendRefreshBroadcast(context)
            }.onFailure {
                Logger2.info(TAG, "handleUpdateBindData onFailure:$it")
            }
        } else {
            sendRefreshBroadcast(context)
        }
    }

    /**
     * 是否存在手机使用时长限制
     *
     * @param context
     * @return boolean
     */
    suspend fun isPhoneUseLimitExist(context: Context): Boolean {
        // An empty table, or one where no row has state 1, yields false.
        val phoneLimitBeanList = getPhoneUseLimitData(context)
        if (phoneLimitBeanList.isEmpty()) {
            return false
        }
        for (bean in phoneLimitBeanList) {
            if (bean.state == 1) {
                return true
            }
        }
        return false
    }

    /**
     * One Gson instance is created on first use and shared by every parse and serialisation here.
     */
    private val gson by lazy { Gson() }

    /**
     * 获取手机使用时长限制数据
     *
     * @param context Context
     * @return List<PhoneUseLimit>
     */
    @SuppressLint("Range")
    suspend fun getPhoneUseLimitData(context: Context): ArrayList<PhoneUseLimitBean> {
        DbAccessGuard.check()
        val phoneLimitList = ArrayList<PhoneUseLimitBean>()

        // Any failure is logged and the rows collected up to that point are returned, so callers
        // can get a partial list.
        kotlin.runCatching {
            // A null cursor leaves the list empty; use closes the cursor even when a read throws.
            context.contentResolver.query(
                UriContract.PhoneLimitTimeListUris.PHONE_LIMIT_TIME_LIST_URI, null, null, null, null
            )?.use { cursor ->
                while (cursor.moveToNext()) {
                    val id = cursor.getInt(cursor.getColumnIndex("_id"))
                    // A null phone_limit_id is read as "-1".
                    val phoneLimitId =
                        cursor.getString(cursor.getColumnIndex("phone_limit_id")) ?: "-1"
                    val dayInWeek = cursor.getInt(cursor.getColumnIndex("days_in_week"))
                    val hours = cursor.getInt(cursor.getColumnIndex("active_hours"))
                    val minutes = cursor.getInt(cursor.getColumnIndex("active_minutes"))
                    val state = cursor.getInt(cursor.getColumnIndex("state"))
                    phoneLimitList.add(
                        PhoneUseLimitBean(
                            id = id, phoneLimitId = phoneLimitId, hours = hours, minutes = minutes, dayInWeek = dayInWeek, state = state
                        )
                    )
                }
            }
        }.onFailure {
            Logger2.info(TAG, "getPhoneUseLimitData ${it.message}")
        }

        return phoneLimitList
    }

    /**
     * Writes the two default rows straight into the given SQLiteDatabase by table name, bypassing
     * the content provider. Neither row sets state, and only the second sets phone_limit_id;
     * columns not put take the table defaults.
     */
    @JvmStatic
    fun setDefaultLimitData(db: SQLiteDatabase) {
        DbAccessGuard.check()
        // 默认约束：周末2小时，周一～周五1小时
        val defaultWeek = ContentValues().apply {
            put("active_hours", 1)
            put("active_minutes", 0)
            put("days_in_week", 0x3E)
        }
        val defaultWeekend = ContentValues().apply {
            put("active_hours", 2)
            put("active_minutes", 0)
            put("phone_limit_id", "-1")
            put("days_in_week", 0xC0)
        }
        kotlin.runCatching {
            // SQLiteDatabase.insert reports a failed row by returning -1 rather than throwing, so
            // a failed first insert does not stop the second.
            db.insert("phone_limit_time_list", null, defaultWeek)
            db.insert("phone_limit_time_list", null, defaultWeekend)
        }.onFailure {
            Logger2.info(TAG, "setDefaultLimitData ${it.message}")
        }
        // Uses the application context because this method receives no Context.
        RefreshPersistStateService.startRefreshPersistStateProcess(TalreNixApp.getAppContext())
    }

    private fun sendRefreshBroadcast(context: Context) {
        // LocalBroadcastManager delivers this action only to receivers registered in this process,
        // not to other apps.
        val refreshIntent = Intent("local.intent.aciton.GUARD_PHONE_LIMIT_SETTING_SUCCESS_STATUS")
        LocalBroadcastManager.getInstance(context).sendBroadcast(refreshIntent)
    }

    /**
     * 发送约束数据给管控
     *
     * @param packageName 应用包名
     * @param limitData 约束数据
     */
    suspend fun sendUpdateDataToGuard(
        context: Context,
        packageName: List<String>,
        limitData: PhoneTimeLimitSettingVO,
        guardPhoneLimitSettingVOList: PhoneTimeLimitSettingVOList,
        requestScene: Int,
    ) {
        kotlin.runCatching {
            val intent = Intent()
            // Addresses the guard's service explicitly by package and class.
            intent.setPackage(DwbComponents.getGuardPackage(context))
            intent.component = ComponentName(DwbComponents.getGuardPackage(context), DwbComponents.getGuardServiceClass())
            intent.putExtra("request_scene", requestScene)
            // request_data and request_meta_data carry the same JSON: scenes 1 and 3 send the
            // single setting, scene 2 the package list and scene 5 the full list. Any other scene
            // sends neither key.
            when (requestScene) {
                1, 3 -> {
                    intent.putExtra("request_data", gson.toJson(limitData))
                    intent.putExtra("request_meta_data", gson.toJson(limitData))
                }

                2 -> {
                    intent.putExtra("request_data", gson.toJson(packageName))
                    intent.putExtra("request_meta_data", gson.toJson(packageName))
                }

                5 -> {
                    intent.putExtra("request_data", gson.toJson(guardPhoneLimitSettingVOList))
                    intent.putExtra("request_meta_data", gson.toJson(guardPhoneLimitSettingVOList))
                }

                else -> {

                }
            }
            intent.putExtra("version", 2)
            // startService can throw, for example when the app may not start services from the
            // background; such failures are logged and the request is dropped.
            context.startService(intent)
        }.onFailure {
            Logger2.info(TAG, "sendUpdateDataToGuard onFailure $it")
        }
    }

    private const val TAG = "PhoneUseLimitDBUtil"
}
