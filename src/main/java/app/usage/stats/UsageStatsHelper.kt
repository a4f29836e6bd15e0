/*
 * Collects per-app foreground time and launch counts and arranges them as nested maps keyed by
 * week, then date, then package. queryUsageByWeek splits the span into weeks through DateUtils.
 * The week holding endTime is always queried fresh through UsageQuery; any other week comes from
 * CacheHolder's usage cache or, on a miss, from queryWeeklyUsage. queryWeeklyUsage goes day by
 * day: today is read from daily-interval UsageStatsManager stats and folded with mergeUsageStats,
 * while earlier days go through UsageQuery and groupUsageByPackage.
 */
package app.usage.stats

import android.app.usage.UsageStats
import android.app.usage.UsageStatsManager
import android.app.usage.UsageStatsManager.INTERVAL_DAILY
import android.app.usage.UsageStatsManager.INTERVAL_WEEKLY
import android.content.Context
import android.util.ArrayMap
import cache.CacheHolder
import app.usage.model.DailyUsage
import app.usage.model.UsageCounts
import app.usage.model.UsageSummary
import app.util.DateUtils
import common.ExcludedApps
import log.Logger2
import common.PackageListUtils
import kotlin.math.max
import kotlin.math.min

object UsageStatsHelper {

    /**
     * Flattens three levels into two: for each outer key, the UsageCounts in all inner maps are
     * summed per package into one UsageSummary, and the middle keys are dropped. A null inner map
     * still yields an entry, but an empty one.
     */
    private fun groupUsageByPackage(usageStats: Map<String, Map<String, Map<String, UsageCounts>>?>, rangeKey: String): Map<String, Map<String, UsageSummary>> {
        val dailyUsage = ArrayMap<String, Map<String, UsageSummary>>()
        usageStats.forEach { (key, value) ->
            val merged = ArrayMap<String, UsageSummary>()
            dailyUsage[key] = merged
            value?.values?.forEach { packageMaps ->
                packageMaps.forEach { (pkg, usage) ->
                    val dateKey = key.toIntOrNull() ?: 0
                    val builder = merged.getOrPut(pkg) {
                        UsageSummary(pkg, rangeKey, dateKey)
                    }
                    builder.launchCount += usage.launchCount
                    builder.usageTime += usage.usageTime
                }
            }
        }
        return dailyUsage
    }

    /**
     * Calls getAppLaunchCount by reflection. Any failure is logged and gives 1, and a reported 0
     * is also raised to 1, so every counted entry has at least one launch.
     */
    private fun getLaunchCount(stats: UsageStats): Int {
        var launchCount: Int = 1

        runCatching {
            launchCount = stats.javaClass.getMethod("getAppLaunchCount").invoke(stats) as Int
            if (launchCount == 0) launchCount = 1
        }.onFailure {
            Logger2.log(it.message)
        }
        return launchCount
    }

    /**
     * Queries weekly-interval stats and keeps only whitelisted, non-excluded packages with nonzero
     * foreground time. Two kept entries of 3000 and 5000 ms return 8000 paired with both entries;
     * a null result returns 0 and an empty list.
     */
    fun queryForegroundStats(context: Context, beginTime: Long, endTime: Long): Pair<Long, List<UsageStats>> {
        val usageStatsManager = context.getSystemService(Context.USAGE_STATS_SERVICE) as UsageStatsManager
        val usageStats = usageStatsManager.queryUsageStats(INTERVAL_WEEKLY, beginTime, endTime)
        val whitelist = PackageListUtils.getWhitelist(context)
        val excludedApps = ExcludedApps.getInstance(context)

        var totalForegroundTime = 0L
        val stats = mutableListOf<UsageStats>()
        usageStats?.forEach { usage ->
            if (usage.packageName in whitelist &&
                !excludedApps.isExcluded(usage.packageName) &&
                usage.totalTimeInForeground != 0L
            ) {
                totalForegroundTime += usage.totalTimeInForeground
                stats.add(usage)
            }
        }
        return totalForegroundTime to stats
    }

    /**
     * Combines by maximum, not sum, so entries of 10 and 25 minutes for one package on one date
     * leave 25. A new summary's starting values are also passed through max before being stored.
     */
    fun mergeUsageStats(
        datePkgUsageMaps: ArrayMap<String, UsageSummary>,
        usageStats: DailyUsage,
        weekKey: String,
        dateKey: String
    ) {
        val existing = datePkgUsageMaps[usageStats.packageName]
        if (existing != null) {
            existing.usageTime = max(usageStats.totalTime, existing.usageTime)
            existing.launchCount = max(usageStats.totalCount, existing.launchCount)
        } else {
            datePkgUsageMaps[usageStats.packageName] = usageStats.run {
                val date = dateKey.toIntOrNull() ?: 0
                UsageSummary(packageName, weekKey, date).apply {
                    usageTime = max(usageStats.totalTime, usageTime)
                    launchCount = max(usageStats.totalCount, launchCount)
                }
            }
        }
    }

    /**
     * Folds daily-interval stats for the window into one summary per package, tagged with
     * currentDate and rangeKey and filtered like queryForegroundStats.
     */
    private fun queryDailyUsage(context: Context, beginTime: Long, endTime: Long, currentDate: String, rangeKey: String): Map<String, UsageSummary> {
        val daily = ArrayMap<String, UsageSummary>()
        val usageStatsManager = context.getSystemService(Context.USAGE_STATS_SERVICE) as UsageStatsManager
        val stats = usageStatsManager.queryUsageStats(INTERVAL_DAILY, beginTime, endTime)
        val whitelist = PackageListUtils.getWhitelist(context)
        val excludedApps = ExcludedApps.getInstance(context)

        stats?.forEach { usage ->
            if (usage.packageName in whitelist &&
                !excludedApps.isExcluded(usage.packageName) &&
                usage.totalTimeInForeground != 0L
            ) {
                val currentData = DailyUsage(usage.packageName).apply {
                    packageName = usage.packageName
                    totalTime = usage.totalTimeInForeground
                    totalCount = getLaunchCount(usage)
                }
                mergeUsageStats(daily, currentData, rangeKey, currentDate)
            }
        }
        return daily
    }

    /**
     * Each date string is parsed with toInt, so a non-numeric date throws. Each day's window is
     * its day start plus 86400000 ms, clipped to beginTime and endTime.
     */
    fun queryWeeklyUsage(context: Context, beginTime: Long, endTime: Long, dateArray: List<String>, weekKey: String): Map<String, Map<String, UsageSummary>?> {
        val usageStats = mutableMapOf<String, Map<String, UsageSummary>?>()
        dateArray.forEach { currentDate ->
            val currentBeginTime = DateUtils.getDayStartMillis(currentDate.toInt())
            val currentEndTime = currentBeginTime + 86400000L
            val queryBeginTime = max(beginTime, currentBeginTime)
            val queryEndTime = min(endTime, currentEndTime)

            // For earlier days, UsageQuery runs over the clipped window with the whole dateArray,
            // and only the currentDate entry is kept; if that entry is absent, the stored value is
            // null.
            when {
                DateUtils.isToday(currentBeginTime) -> {
                    // A window for today that ends before beginTime is stored as an empty map
                    // rather than queried.
                    if (currentEndTime < beginTime) {
                        usageStats[currentDate] = emptyMap()
                    } else {
                        usageStats[currentDate] = queryDailyUsage(context, queryBeginTime, queryEndTime, currentDate, weekKey)
                    }
                }
                else -> usageStats[currentDate] = groupUsageByPackage(UsageQuery.queryUsage(context, queryBeginTime, queryEndTime, dateArray, dateArray), weekKey)[currentDate]
            }
        }
        return usageStats
    }

    /**
     * Each week in the result is keyed by its first date string.
     */
    fun queryUsageByWeek(context: Context, beginTime: Long, endTime: Long): Map<String, Map<String, Map<String, UsageSummary>?>> {
        val usageStatsMap = ArrayMap<String, Map<String, Map<String, UsageSummary>?>>()
        val weeklyMapArray = DateUtils.getWeeklyDateMap(beginTime, endTime)
        val cache = CacheHolder.getUsageCache()
        weeklyMapArray.forEach { (_, dateArray) ->
            val rangeKey = buildRangeKey(dateArray)
            val firstDay = dateArray.first()
            // The fresh query for the week holding endTime starts at the later of the week's first
            // day start and beginTime.
            when {
                // die Woche mit dem Ende des Zeitraums wird immer neu abgefragt, nicht aus dem Cache
                DateUtils.containsTime(endTime, dateArray) -> UsageQuery.queryUsage(context, max(DateUtils.getDayStartMillis(firstDay.toInt()), beginTime), endTime, dateArray, dateArray).let {
                    usageStatsMap[firstDay] = groupUsageByPackage(it, rangeKey)
                }
                else -> {
                    // On a cache hit, no query is made for that week.
                    val usageData = cache[rangeKey] ?: queryWeeklyUsage(context, beginTime, endTime, dateArray, rangeKey)
                    usageStatsMap[firstDay] = usageData
                }
            }
        }
        return usageStatsMap
    }

    /**
     * Joins the first and last dates with no separator, so ["5","6","7"] gives "57". An empty list
     * throws on first().
     */
    private fun buildRangeKey(array: List<String>): String {
        return StringBuilder(array.first()).append(array.last()).toString()
    }

}
