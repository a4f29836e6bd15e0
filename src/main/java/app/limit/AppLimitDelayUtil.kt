/*
 * Records per-day delay extensions of app usage limits, keyed by package and date.
 * handleDelayRequest parses an incoming request and hands it to insertAppDelay. insertAppDelay
 * looks up today's latest record through getAppDelay and queryAppDelays, merges the new request
 * into it, and passes the result to insertOrUpdateAppDelay. Reads use the app_delay path built in
 * init, while writes go through a provider call on a fixed URI. Query and write failures are
 * logged and swallowed, so callers see an empty or partial list, or nothing at all, instead of an
 * exception.
 */
package app.limit

import android.annotation.SuppressLint
import android.content.ContentValues
import android.content.Context
import android.net.Uri
import android.os.Bundle
import app.binding.visibility.ProviderAuthorities
import app.settings.DelayApplySender
import app.statistics.UploadStatisticsHelper
import com.coloros.talrenix.model.entities.AppDelayBean
import com.coloros.talrenix.model.http.entity.DelayRequestData
import app.util.DateUtils
import talrenix.instruction.SendInstructionsUtil
import log.Logger2

object AppLimitDelayUtil {
    private val authority: String
    private val authorityUri: Uri
    /**
     * Built once in init from the resolved authority; it is the only URI queryAppDelays reads
     * from.
     */
    private val appDelayUri: Uri

    @JvmStatic
    fun getAppDelay(context: Context, pkgName: String, date: String): AppDelayBean? {
        // No sort order is passed, so rows come back in the provider's own order.
        val result: List<AppDelayBean> = queryAppDelays(context, null, "delay_date=? AND app_package=?", arrayOf(date, pkgName))
        if (result.isNotEmpty()) {
            // Takes the last row in that order when several rows match the same date and package.
            return result[result.size - 1]
        }
        return null
    }

    @JvmStatic
    fun handleDelayRequest(context: Context, extras: Bundle): Bundle {
        val bundle = Bundle()
        val string = extras.getString("request_data")
        val data = SendInstructionsUtil.parseDelayRequestData(context, string)
        insertAppDelay(context, data)
        // Set once insertAppDelay returns; write failures inside it are logged rather than thrown,
        // so they don't change this value.
        bundle.putBoolean("result", true)
        DelayApplySender.sendDelayStatus(context, 6, false, false, string, 0)
        return bundle
    }

    @JvmStatic
    fun insertAppDelay(context: Context, delayRequestData: DelayRequestData) {
        Logger2.debug("AppLimitDelayUtil", "insertAppDelay $delayRequestData")
        UploadStatisticsHelper.uploadAppDelay(context, delayRequestData.toString())
        val values = ContentValues()
        values.put("app_package", delayRequestData.appPackage)
        values.put("app_name", delayRequestData.appName)
        values.put("client_id", delayRequestData.clientVaId)
        values.put("type", Integer.valueOf(delayRequestData.type))
        values.put("delay_limit_type", Integer.valueOf(delayRequestData.limitType))
        var data = delayRequestData.data
        var rounds = delayRequestData.rounds
        // Today's existing record is found by matching this string against delay_date, so both
        // must use the same date format.
        val date = DateUtils.formatDate(System.currentTimeMillis())
        val appPackage = delayRequestData.appPackage
        val appDelay = getAppDelay(context, appPackage, date)
        // Counts the delays granted today for this package; if the stored record has delay_times
        // 2, the new value is 3, and a first delay gets 1.
        var i = if (appDelay != null) appDelay.delayTimes + 1 else 1
        if (appDelay != null) {
            if (delayRequestData.type == 2 || delayRequestData.type == 4) {
                Logger2.warn("AppLimitDelayUtil", "ignore for game or date")
            }
            // Accumulate onto today's existing record depending on the limit type
            if (delayRequestData.limitType == 0) {
                // Example for limit type 0: a request of 10 on a stored 15 writes data 25 and
                // keeps the stored rounds. Type 4 does the same, and type 1 sums rounds and keeps
                // the stored data. Any other limit type writes the request's own data and rounds
                // unchanged.
                data = delayRequestData.data + appDelay.data
                rounds = appDelay.rounds
            } else if (delayRequestData.limitType == 1) {
                rounds = delayRequestData.rounds + appDelay.rounds
                data = appDelay.data
            } else if (delayRequestData.limitType == 4) {
                data = delayRequestData.data + appDelay.data
                rounds = appDelay.rounds
            }
        }
        values.put("data", Integer.valueOf(data))
        values.put("rounds", Integer.valueOf(rounds))
        values.put("delay_times", Integer.valueOf(i))
        insertOrUpdateAppDelay(context, values)
    }

    @JvmStatic
    private fun insertOrUpdateAppDelay(context: Context, values: ContentValues) {
        Logger2.debug("AppLimitDelayUtil", "insertOrUpdateAppDelay $values")
        val bundle = Bundle()
        try {
            // Every key read here was put by insertAppDelay, so getAsInteger finds a value to
            // unbox; the call's returned Bundle is wrapped but not used.
            Result.success(context.getContentResolver().call(Uri.parse("content://com.coloros.safecenter.AppUsageProvider"), "METHOD_INSERT_APP_USE_LIMIT_DELAY", null as String?, bundle.apply {
                putString("app_name", values.getAsString("app_name"))
                putString("client_id", values.getAsString("client_id"))
                putInt("data", values.getAsInteger("data"))
                putInt("delay_limit_type", values.getAsInteger("delay_limit_type"))
                putInt("rounds", values.getAsInteger("rounds"))
                putInt("delay_times", values.getAsInteger("delay_times"))
                putString("app_package", values.getAsString("app_package"))
                putInt("type", values.getAsInteger("type"))
            }))
        } catch (e: Throwable) {
            Result.failure(e)
        }.onFailure { e -> Logger2.error("AppLimitDelayUtil", "insertOrUpdateAppDelay " + e.message) }
    }

    @SuppressLint("Range")
    @JvmStatic
    fun queryAppDelays(context: Context, projection: Array<String>?, selection: String?, selectionArgs: Array<String>?): List<AppDelayBean> {
        val arrayList = ArrayList<AppDelayBean>()
        try {
            // A null cursor skips the loop and leaves the list empty; use closes the cursor even
            // when a row read throws.
            Result.success(context.getContentResolver().query(appDelayUri, projection, selection, selectionArgs, null)?.use { cursor ->
                while (cursor.moveToNext()) {
                    val pkgName: String = cursor.getString(cursor.getColumnIndex("app_package"))
                    // Rows with an empty package name are skipped.
                    if (pkgName.length > 0) {
                        val info = AppDelayBean()
                        info.pkgName = (pkgName)
                        info.actionTimeStamp = (cursor.getLong(cursor.getColumnIndex("delay_action_time_stamp")))
                        info.appName = (cursor.getString(cursor.getColumnIndex("app_name")))
                        info.data = (cursor.getInt(cursor.getColumnIndex("data")))
                        info.date = (cursor.getString(cursor.getColumnIndex("delay_date")))
                        info.delayTimes = (cursor.getInt(cursor.getColumnIndex("delay_times")))
                        info.type = (cursor.getInt(cursor.getColumnIndex("type")))
                        info.limitType = (cursor.getInt(cursor.getColumnIndex("delay_limit_type")))
                        info.rounds = (cursor.getInt(cursor.getColumnIndex("rounds")))
                        arrayList.add(info)
                    }
                }
                Unit
            })
        } catch (e: Throwable) {
            Result.failure(e)
        }.onFailure { e -> Logger2.error("AppLimitDelayUtil", "query " + e.message) }
        // If a read fails partway through, the rows already collected are still returned.
        return arrayList
    }

    init {
        // Runs on first access to the object, so the URIs exist before any query uses appDelayUri.
        val authority = ProviderAuthorities.getSafeProviderAuthority()
        this.authority = authority
        val parse = Uri.parse("content://$authority")
        this.authorityUri = parse
        this.appDelayUri = Uri.withAppendedPath(parse, "app_delay")
    }
}
