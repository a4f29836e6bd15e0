package app.usage.repository

import kotlinx.coroutines.CoroutineScope
import app.usage.model.UsageCounts
import app.usage.model.UsageSummary

/**
 * Both loaders return nested maps. These are keyed by date or week start date, then by hour or
 * date, then by package name.
 */
interface UsageDataRepository {
    /**
     * @param startTime 起始时间
     * @param endTime 结束时间
     *
     * @return Map<Date,Map<Hour,Map<AppPkg,UsageCounts>>>
     */
    suspend fun loadDateData(
        scope: CoroutineScope,
        startTime: Long,
        endTime: Long
    ): Map<String, Map<String, Map<String, UsageCounts>>>

    /**
     *
     * @param endTime 结束时间，数据从 endTime 前两周开始取
     *
     * @return Map<StartDate,Map<Date,Map<AppPkg,UsageSummary>>>
     */
    suspend fun loadWeekData(endTime: Long): Map<String, Map<String, Map<String, UsageSummary>>>
}
