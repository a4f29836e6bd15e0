/*
 * Decides whether to raise a weekly report event, based on average daily usage over one week of
 * dates. doGenerateRule calls computeWeeklyAvgTimeRule, which runs on the Default dispatcher. It
 * takes the dates listed under key "1" and queries each day's usage concurrently. That usage is
 * filtered through the limit-app set before the daily totals are averaged. A positive average
 * yields a WEEKLY_REPORT bean; otherwise null is returned.
 */
package app.brain.rule

import android.content.Context
import android.util.ArrayMap
import app.binding.visibility.PackageUtil
import app.limit.AppUsageDBUtil
import log.Logger2
import app.usage.model.UsageCounts
import app.usage.stats.UsageQuery
import app.util.DateUtils
import com.coloros.talrenix.brain.bean.CallBackInfoBean
import com.coloros.talrenix.brain.bean.OutEvent
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.withContext

class WeeklyRuleProcessor(context: Context, type: String, dispatcher: CoroutineContext) : BaseRuleProcessor(context, type, dispatcher) {

    /**
     * Returns null, not a false-valued bean, when the average is not positive, so callers get an
     * event only for a positive result.
     */
    override suspend fun doGenerateRule(): CallBackInfoBean? {
        var result = false
        if (computeWeeklyAvgTimeRule()) {
            Logger2.info(TAG, "weekly avg time compute success, need call to intelligent.")
            result = true
        } else {
            Logger2.info(TAG, "weekly avg time < 0, not need call to intelligent.")
        }
        var infoBean :CallBackInfoBean? = null
        if (result) {
            infoBean = buildWeeklyReportBean()
        }
        return infoBean
    }

    /**
     * Returns true only if the privacy setting is agreed and the selected week's mean daily usage
     * is above zero; every early exit returns an average of 0, which maps to false.
     */
    suspend fun computeWeeklyAvgTimeRule(): Boolean {
        var result = withContext(Dispatchers.Default) {
            var avgTime = 0L
            if (!AppUsageDBUtil.getSettingsState(context, "main_privacy_user_agree")) {
                Logger2.info(TAG, "privacy user not agree.")
                return@withContext avgTime
            }
            val timeNow = System.currentTimeMillis()
            // 604800000 ms is 7 × 86,400,000, so this is exactly seven days before now.
            val lastTwoWeek = timeNow - 604800000L
            val fromMillis = computeBeginTime(timeNow, lastTwoWeek)
            val twoWeekDateArray = DateUtils.getTwoWeekDateArray(fromMillis, timeNow)
            val resultMap = LinkedHashMap<String, List<String>>()
            // Keep only the weeks that do not contain today
            for ((key, value) in twoWeekDateArray) {
                // The value is read from now on every pass and compared as a string against each
                // week's entries.
                val todayWeekDay = DateUtils.parseTimeFields(timeNow)[0]
                if (!value.contains(todayWeekDay.toString())) {
                    resultMap[key] = value
                }
            }

            // Without a week under key "1" the average stays 0 and the rule fails.
            val latestWeek = resultMap["1"] ?: return@withContext avgTime
            val deferreds = arrayOfNulls<Deferred<Long>?>(latestWeek.size)
            val limitAppSet = PackageUtil.getLimitAppSet(context)
            for (i in latestWeek.indices) {
                // Each day runs in its own child coroutine of the withContext scope, so the days
                // are computed concurrently and withContext does not return before all of them
                // finish.
                deferreds[i] = async(Dispatchers.Default) {
                    computeAppAvgTime(latestWeek[i], limitAppSet)
                }
            }
            avgTime = computeWeeklyAvgTime(deferreds)
            avgTime
        }
        Logger2.info(TAG, "compute last week day avg time: $result .")
        return result > 0
    }

    private fun computeAppAvgTime(date: String, limitAppSet: Set<String>): Long {
        val fromMills = DateUtils.parseDateMillis(date)
        // The window ends one millisecond before the next day begins, e.g. a start of 0 gives an
        // end of 86399999.
        val toMills = fromMills + 86400000L - 1;
        val begin = computeBeginTime(toMills, fromMills)
        val usageStats = UsageQuery.queryUsage(context, begin, toMills, listOf(date), null, true)
        val targetPackage = LinkedHashMap<String, Map<String, Map<String, UsageCounts>>>()
        for ((packageName, usage) in usageStats) {
            // Only the entry keyed by the requested date string is kept; other keys returned by
            // the query are ignored.
            if (packageName == date) {
                targetPackage[packageName] = usage
            }
        }
        val usageMap = filterLauncherPackages(limitAppSet, targetPackage)
        return sumUsageTime(usageMap[date])
    }

    /**
     * Adds usageTime over every inner entry of both map levels; a null map or empty maps give 0.
     */
    fun sumUsageTime(usageTime: Map<String, Map<String, UsageCounts>>?): Long {
        var count: Long = 0
        usageTime?.forEach { _, map ->
            map.forEach { _, appHourUsageInfo ->
                count += appHourUsageInfo.usageTime
            }
        }
        return count
    }

    private suspend fun computeWeeklyAvgTime(deferreds: Array<Deferred<Long>?>): Long {
        var size = 0
        var weeklyTime: Long = 0
        for (deferred in deferreds) {
            if (deferred == null) {
                continue
            }
            weeklyTime += deferred.await()
            size++
        }
        // Clamping to 1 keeps an all-null array from dividing by zero; the division truncates,
        // e.g. 7 days totalling 7,000,003 give 1,000,000.
        if (size == 0) size = 1
        return weeklyTime / size
    }

    /**
     * The result param is always true, since this bean is only built after the rule has passed.
     */
    private fun buildWeeklyReportBean(): CallBackInfoBean {
        val infoBean = CallBackInfoBean()
        infoBean.timestamp = System.currentTimeMillis()
        val outEvent = OutEvent()
        outEvent.eventCode = 10202
        outEvent.event = "WEEKLY_REPORT"
        outEvent.params = ArrayMap()
        (outEvent.params as ArrayMap<String, Any>).put("result", true)
        infoBean.outEvent = outEvent
        return infoBean
    }

    companion object {
        private const val TAG = "WeeklyRulesProcessor"
    }
}
