/*
 * Decides whether to emit a daily report event. It first checks the main_privacy_user_agree
 * setting. It then queries usage stats from the computed begin time to now and, in parallel on
 * Dispatchers.IO, the app category cache. It sums usage time for apps in category 8 and in
 * category 2, and sets one bit for each category whose total reaches two hours. Only a non-zero
 * result produces a callback bean, which carries event code 10203 and the bits under the "type"
 * param.
 */
package app.brain.rule

import android.content.Context
import android.util.ArrayMap
import app.binding.visibility.AppInfoProvider
import app.cache.IntegerCache
import app.limit.AppUsageDBUtil
import log.Logger2
import app.usage.model.UsageCounts
import app.usage.stats.UsageQuery
import app.util.DateUtils
import com.coloros.talrenix.brain.bean.CallBackInfoBean
import com.coloros.talrenix.brain.bean.OutEvent
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.withContext
import kotlin.coroutines.CoroutineContext

/** 每日智能运营规则 */
class DailyRuleProcessor(
    context: Context, type: String, dispatcher: CoroutineContext
) : BaseRuleProcessor(context, type, dispatcher) {
    companion object {
        private const val LOG_TAG = "DailyRuleProcessor"

        /**
         * The bits take the values 2 and 4, and both together give 6; the value 1 is never set.
         */
        private const val REPORT_BIT_DEFAULT = 0
        private const val REPORT_BIT_USE = 1 shl 1
        private const val REPORT_BIT_OTHER = 1 shl 2
    }

    override suspend fun doGenerateRule(): CallBackInfoBean? {
        // 没有用户隐私协议，则不支持此能力
        if (!AppUsageDBUtil.getSettingsState(context, "main_privacy_user_agree")) {
            Logger2.info(LOG_TAG, "privacy user not agree.")
            // A null return makes process skip the insert.
            return null
        }

        // 统计使用时长，计算报告类型
        val reportType = computeDailyReportType()

        // 命中以上两个推送标签的任意一个或多个，才进行推送
        if (!shouldReport(reportType)) {
            return null
        }

        return buildDailyReportBean(reportType)
    }

    private fun buildDailyReportBean(reportType: Int): CallBackInfoBean {
        val callBack = CallBackInfoBean()
        callBack.timestamp = System.currentTimeMillis()

        val outEvent = OutEvent()
        outEvent.eventCode = 10203
        outEvent.event = "DAILY_REPORT"
        outEvent.params = ArrayMap<String, Any>()
        (outEvent.params as ArrayMap<String, Any>)["type"] = reportType
        callBack.outEvent = outEvent
        return callBack
    }

    private suspend fun computeDailyReportType(): Int {
        val currentTime = System.currentTimeMillis()
        // currentTime is passed as startTime, so the window starts at the latest of today's start,
        // the last restart and the privacy agreement. It starts at currentTime - 1 when either
        // stored time is not before now.
        val beginTime: Long = computeBeginTime(currentTime, DateUtils.getDayStartTime(currentTime))

        val usageList = withContext(Dispatchers.IO) {
            // 获取统计数据
            val queryDailyUsageDeferred = async(Dispatchers.IO) {
                // The key is the yyyyMMdd string of currentTime, and only that entry is taken from
                // the result, so it may be null.
                val yesterday = DateUtils.getTimeString(currentTime, "yyyyMMdd")
                val list = listOf(yesterday)
                val interMap = UsageQuery.queryUsageStats(context, beginTime, currentTime, list, null, true)
                Logger2.info(LOG_TAG, "finish query daily usage data.")
                interMap[list[0]]
            }
            // 获取应用分类清单
            val appTypeDeferred = async(Dispatchers.IO) {
                val map = AppInfoProvider.buildAppInfo()
                Logger2.debug(LOG_TAG, "finish query app type data.")
                map
            }
            // The two queries run at the same time, and withContext returns only after both have
            // finished.
            val usageMap = queryDailyUsageDeferred.await()
            val appTypeMap = appTypeDeferred.await()
            getReportTypeByUsage(usageMap, appTypeMap)
        }

        return usageList
    }

    fun getReportTypeByUsage(
        usageMap: Map<String, Map<String, UsageCounts>>?,
        appTypeCache: IntegerCache
    ): Int {
        var usedTime = 0L
        var otherTime = 0L

        val pkgUsageList = mutableListOf<UsageCounts>()
        // Every counts entry of every interval is added, so a package that appears in several
        // intervals is counted each time. A null usageMap leaves both totals at 0, which gives
        // report type 0.
        usageMap?.values?.let {
            for (pkgMap in it) {
                pkgMap.values.let { countsList ->
                    for (counts in countsList) {
                        pkgUsageList.add(counts)
                    }
                }
            }
            // 按应用分类累计使用时长
            pkgUsageList.forEach { usageCounts ->
                if (appTypeCache.get(usageCounts.packageName).toInt() == 8) {
                    usedTime += usageCounts.usageTime
                } else if (appTypeCache.get(usageCounts.packageName).toInt() == 2) {
                    otherTime += usageCounts.usageTime
                }
                usageCounts.usageTime
            }
        }

        // 分类8或分类2的应用使用时长任一达到120分钟时上报
        val usedUnderLimit = usedTime < 2 * 60 * 60 * 1000L
        val otherUnderLimit = otherTime < 2 * 60 * 60 * 1000L
        var reportType = REPORT_BIT_DEFAULT
        if (!usedUnderLimit) reportType = reportType or REPORT_BIT_USE
        if (!otherUnderLimit) reportType = reportType or REPORT_BIT_OTHER
        return reportType
    }

    fun shouldReport(reportType: Int): Boolean {
        // Returns true when either bit is set, and false for 0.
        if ((reportType and REPORT_BIT_OTHER) == REPORT_BIT_OTHER) {
            return true
        }
        return (reportType and REPORT_BIT_USE) == REPORT_BIT_USE
    }
}
