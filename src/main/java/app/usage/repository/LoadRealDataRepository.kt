/*
 * Loads real usage data for both repository queries. loadDateData splits the requested span into
 * dates and starts one async query per date on Dispatchers.Default inside the caller's scope. Each
 * query keeps only its own date's entry and filters it by the limit-app set from PackageUtil; the
 * results are then awaited in date order into one map. loadWeekData queries a two-week span
 * grouped by week through UsageStatsHelper and filters it by the same set. A single shared
 * instance is created lazily.
 */
package app.usage.repository

import android.util.ArrayMap
import app.binding.visibility.PackageUtil
import app.binding.visibility.TimeTextUtils
import app.usage.UsageCalculatorManager
import app.usage.stats.UsageQuery
import app.usage.stats.UsageStatsHelper
import com.coloros.talrenix.TalreNixApp
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import log.Logger2
import app.usage.model.UsageCounts
import app.usage.model.UsageSummary
import usage.ui.parseIntOrZero
import app.util.DateUtils
import java.util.LinkedHashMap
import java.util.TimeZone
import kotlin.math.max
import kotlin.math.min

class LoadRealDataRepository : UsageDataRepository {
    companion object {
        /**
         * Synchronized lazy init, so concurrent first callers of getInstance all receive the same
         * instance.
         */
        private val instanceLazy: Lazy<LoadRealDataRepository> =
            lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
                LoadRealDataRepository()
            }

        fun getInstance(): LoadRealDataRepository = instanceLazy.value
    }

    /**
     * Only logs. It sums the innermost map sizes, that is, the package entries per date and hour;
     * two dates with 3 and 4 entries log 7.
     */
    private fun countValidateValues(
        realTimeUsage: Map<String, Map<String, Map<String, UsageCounts>>>,
    ) {
        var counts = 0
        for (date in realTimeUsage.values) {
            for (pkg in date.values) {
                counts += pkg.size
            }
        }
        Logger2.d(
            "LoadRealDataRepository",
            "need show validate value counts = $counts loading usage",
        )
    }

    override suspend fun loadDateData(
        scope: CoroutineScope,
        startTime: Long,
        endTime: Long,
    ): Map<String, Map<String, Map<String, UsageCounts>>> {
        val untilDate = ArrayMap<String, Map<String, Map<String, UsageCounts>>>()
        Logger2.d("LoadRealDataRepository", "startTime = $startTime endTime = $endTime")

        // The span actually queried starts here, as computed by TimeTextUtils from both ends; each
        // daily window below is clipped to it.
        val showDataStartTime = TimeTextUtils.getBeginTime(endTime, startTime)
        val dateArray = DateUtils.dateList(showDataStartTime, endTime)
        Logger2.d("LoadRealDataRepository", "dateArray.size = ${dateArray.size}")
        Logger2.d(
            "LoadRealDataRepository",
            "current timezone = ${TimeZone.getDefault().displayName}",
        )
        val deferredUsages: Array<Deferred<Map<String, Map<String, UsageCounts>>?>?> =
            Array(dateArray.size) { null }
        // Read once and shared by every per-date coroutine.
        val set = PackageUtil.getLimitAppSet(TalreNixApp.getAppContext())
        Logger2.d("LoadRealDataRepository", "start async loading usage")
        // All queries are started before any is awaited, so dates load concurrently. Every slot is
        // filled before the await loop reads it.
        dateArray.forEachIndexed { index, date ->
            deferredUsages[index] = scope.async(context = Dispatchers.Default) {
                val dateStartTime = DateUtils.dayStartTime(parseIntOrZero(date))
                Logger2.i("LoadRealDataRepository", "date = $date start date loading usage")
                Logger2.d(
                    "LoadRealDataRepository",
                    "start query: date = $date dateStartTime = $dateStartTime",
                )
                // The window is the date's day clipped to the overall span. It starts no earlier
                // than showDataStartTime and ends at the next day start (86400000 ms later) or at
                // endTime, whichever comes first.
                val queryDataMap = UsageQuery.query(
                    TalreNixApp.getAppContext(),
                    max(dateStartTime, showDataStartTime),
                    min(dateStartTime + 86400000L, endTime),
                    arrayListOf(date),
                    pkgName = null,
                    false,
                )
                TimeTextUtils.logDateValues(queryDataMap)
                Logger2.i(
                    "LoadRealDataRepository",
                    "date = $date start filter loading usage and  end date loading usage",
                )
                // Keeps only the entry whose key equals this date, so rows the query returns for
                // other dates don't leak into this slot.
                val dayMap = LinkedHashMap<String, Map<String, Map<String, UsageCounts>>>().apply {
                    queryDataMap.forEach { (queryDate, usageMap) ->
                        if (queryDate == date) {
                            put(queryDate, usageMap)
                        }
                    }
                }
                // May be null if filtering leaves no entry for this date; the await loop turns
                // that into an empty map.
                val dayUsages = UsageCalculatorManager.getInstance()
                    .filterByLauncherPackages(set.toList(), dayMap)[date]
                Logger2.i(
                    "LoadRealDataRepository",
                    "date = $date end filter loading usage",
                )
                dayUsages
            }
        }
        Logger2.i(
            "LoadRealDataRepository",
            "start await() loading usage",
        )
        // Awaits in dateArray order, so the map's keys follow the dates. A failed query rethrows
        // from await and ends this call.
        deferredUsages.forEachIndexed { index: Int, deferredUsage: Deferred<Map<String, Map<String, UsageCounts>>?>? ->
            val dateInfo = dateArray[index]
            untilDate[dateInfo] = deferredUsage?.await() ?: emptyMap()
            Logger2.i(
                "LoadRealDataRepository",
                "date = ${dateArray[index]} finished loading usage",
            )
        }
        Logger2.i(
            "LoadRealDataRepository",
            "end await() loading usage and start calculator loading usage",
        )
        countValidateValues(untilDate)
        return untilDate
    }

    override suspend fun loadWeekData(endTime: Long): Map<String, Map<String, Map<String, UsageSummary>>> {
        // The begin time is derived from endTime and from a point 14 days (1209600000 ms) earlier.
        val startLocalTime =
            TimeTextUtils.getBeginTime(
                endTime,
                endTime - 1209600000L,
            )
        val mapWeek = UsageStatsHelper.queryUsageByWeek(
            TalreNixApp.getAppContext(),
            startLocalTime,
            endTime,
        )
        Logger2.i(
            "LoadRealDataRepository",
            "weeklyAppDateUsageMaps${mapWeek}",
        )
        val limitAppSet = PackageUtil.getLimitAppSet(
            TalreNixApp.getAppContext(),
        )
        // The debug flag is set on the shared calculator before filtering.
        UsageCalculatorManager.getInstance().setDebug(Logger2.isDebug())
        val filterWeek = UsageCalculatorManager.getInstance()
            .filterByLauncherPackages(
                launcherPkgs = limitAppSet.toList(),
                mapWeek,
            )
        Logger2.i("LoadRealDataRepository", "filterWeek  $filterWeek")
        return filterWeek
    }
}
