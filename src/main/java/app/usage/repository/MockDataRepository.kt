/*
 * Serves usage data from a mock content provider instead of system usage stats. queryMockUsage
 * reads every provider row into a date, hour and package map and restricts it to the requested
 * dates, and loadDateData returns that map directly. loadWeekData splits the two weeks before
 * endTime into weekly date lists and queries each one. It then sums the hours into per-package
 * daily summaries keyed by the week's first date. A single shared instance is created lazily.
 */
package app.usage.repository

import android.annotation.SuppressLint
import android.database.Cursor
import android.util.ArrayMap
import com.coloros.talrenix.TalreNixApp
import kotlinx.coroutines.CoroutineScope
import log.Logger2
import app.usage.model.UsageCounts
import app.usage.model.UsageSummary
import provider.MockUsageContract
import app.util.DateUtils

class MockDataRepository : UsageDataRepository {
    companion object {
        private val instanceLazy: Lazy<MockDataRepository> =
            lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
                MockDataRepository()
            }

        fun getInstance(): MockDataRepository = instanceLazy.value
    }

    /**
     * Collapses hours into one UsageSummary per package per date by adding launchCount and
     * usageTime; 100 at hour 9 plus 50 at hour 10 gives 150. hourIndex comes from the date key, or
     * 0 if that key is not an integer.
     */
    private fun aggregateDailyUsage(
        usageHourInfo: Map<String, Map<String, Map<String, UsageCounts>>>,
        startDate: String,
    ): Map<String, Map<String, UsageSummary>> {
        val usages = ArrayMap<String, Map<String, UsageSummary>>()
        usageHourInfo.forEach { (date: String, value: Map<String, Map<String, UsageCounts>>?) ->
            val currentDateMap = ArrayMap<String, UsageSummary>()
            // Registered before filling, so a date with no hours still appears with an empty map.
            usages[date] = currentDateMap
            if (value != null) {
                for (hourCount in value.values) {
                    for ((packageName, usageCounts) in hourCount) {
                        val hourIndex = kotlin.runCatching { date.toInt() }.getOrDefault(0)
                        var usageSummary = currentDateMap[packageName]
                        if (usageSummary == null) {
                            usageSummary =
                                UsageSummary(packageName, startDate, hourIndex)
                            currentDateMap[packageName] = usageSummary
                        }
                        usageSummary.launchCount += usageCounts.launchCount
                        usageSummary.usageTime += usageCounts.usageTime
                    }
                }
            }
        }
        return usages
    }

    @SuppressLint("Range")
    private fun queryMockUsage(allDateList: List<String>): Map<String, Map<String, Map<String, UsageCounts>>> {
        //Map<Date,Map<Hour,Map<PackageName,UsageCounts>>
        val dateMap =
            mutableMapOf<String, MutableMap<String, MutableMap<String, UsageCounts>>>()
        // With no projection or selection, the whole table is read on every call. A null cursor
        // leaves dateMap empty.
        TalreNixApp.getAppContext().contentResolver.query(
            MockUsageContract.uri,
            null,
            null,
            null,
            null,
        )?.use { cursor: Cursor ->
            while (cursor.moveToNext()) {
                val appPackage = cursor.getString(cursor.getColumnIndex("app_package"))
                val date = cursor.getString(cursor.getColumnIndex("mock_date"))
                val hour = cursor.getInt(cursor.getColumnIndex("mock_hour"))
                val time = cursor.getLong(cursor.getColumnIndex("mock_hour_data"))
                //使用用时
                val hourMap: MutableMap<String, MutableMap<String, UsageCounts>> =
                    dateMap[date] ?: mutableMapOf()
                val mutableMap = hourMap[hour.toString()] ?: mutableMapOf()
                // For a repeated date, hour and package, the first row's entry is kept and later
                // rows' time is ignored. New entries start with launchCount 0, and date.toInt()
                // throws for a non-numeric date.
                mutableMap.getOrElse(appPackage) {
                    UsageCounts(
                        appPackage,
                        date.toInt(),
                        hour.toInt(),
                        launchCount = 0,
                        usageTime = time,
                    )
                }.also { usageCounts: UsageCounts ->
                    mutableMap[appPackage] = usageCounts
                }

                hourMap[hour.toString()] = mutableMap
                dateMap[date] = hourMap
            }
        }
        val voidUsageData = mutableMapOf<String, Map<String, Map<String, UsageCounts>>>()
        // Output keys are exactly allDateList: provider dates outside it are dropped, and
        // requested dates without rows map to empty.
        for (validateDay in allDateList) {
            if (dateMap.keys.contains(validateDay)) {
                voidUsageData[validateDay] = dateMap[validateDay] ?: emptyMap()
            } else {
                voidUsageData[validateDay] = emptyMap()
            }
            Logger2.d(
                "LoadMockDataRepository",
                "map      date:$validateDay   values:${voidUsageData[validateDay]} \n\n",
            )
        }
        return voidUsageData
    }

    override suspend fun loadDateData(
        scope: CoroutineScope,
        startTime: Long,
        endTime: Long,
    ):  Map<String, Map<String, Map<String, UsageCounts>>> {

        // Queries synchronously in the calling coroutine, with no per-date split.
        val allDateList = DateUtils.dateList(startTime, endTime)
        return queryMockUsage(allDateList)
    }

    override suspend fun loadWeekData(endTime: Long): Map<String, Map<String, Map<String, UsageSummary>>> {
        val startTime = endTime - 1209600000L
        val weeklyDateMaps = DateUtils.weekMap(startTime, endTime)
        //<StartDate,<Date,<pkg,UsageSummary>
        val weekUsages = mutableMapOf<String, Map<String, Map<String, UsageSummary>>>()
        // Each week's list is queried separately, so the provider is re-read once per week;
        // first() requires each list to be non-empty.
        weeklyDateMaps.forEach { _, dateList ->
            val startDate = dateList.first()
            val usageHourInfo = queryMockUsage(dateList)
            val usageDailyInfo = aggregateDailyUsage(usageHourInfo, startDate)
            weekUsages[startDate] = usageDailyInfo
        }
        return weekUsages
    }
}
