/*
 * Turns nested usage maps, keyed by a time key, then a sub-period (hour or date), then a package
 * or category code, into display lists, trend arrays and summaries. Per-package records are merged
 * into per-app or per-category item lists sorted most-used first, or bucketed into 24 hourly or 7
 * daily slots for one package or one category. The aggregate functions roll package records up
 * into category totals by looking each package up in the category cache from
 * AppInfoProvider.buildAppInfo(). The build-summary functions then pick each period's top three
 * categories and split each sub-period's usage among them and an other bucket, so the totals map
 * must hold every key the sub-period map holds.
 */
package app.binding.visibility

import android.content.Context
import android.util.ArrayMap
import app.cache.IntegerCache
import app.filter.UsageDisplayModel
import app.filter.UsageTimeValue
import app.filter.UsageTypeTotals
import com.coloros.talrenix.model.AppTimeUsageItemBean
import com.coloros.talrenix.model.TypeTimeUsageItemBean
import com.coloros.talrenix.model.entities.AppTypeDateUsageInfo
import com.coloros.talrenix.model.entities.AppTypeHourUsageInfo
import com.coloros.talrenix.model.entities.AppTypeWeekUsageInfo
import app.util.DateUtils
import log.Logger2
import usage.ui.parseIntOrZero
import app.usage.model.UsageCounts
import app.usage.model.UsageSummary

object UsageDataAdapterUtils {

    private const val TAG = "UsageDataAdpterUtils"

    /**
     * Produces one category list per time key, in the map's iteration order, each sorted so the
     * most-used category comes first.
     */
    fun buildTypeUsageLists(
        map: Map<String, Map<String, Any>?>
    ): List<List<TypeTimeUsageItemBean>> = map.entries.map { (key, value) ->
        buildTypeTimeUsageItemsFor(key, value).sortedWith(compareBy { negatedTypeUsageTime(it) })
    }

    /**
     * Builds a sorted list of [TypeTimeUsageItemBean] for a single time key.
     *
     * @param timeKey usage time key
     * @param dataUnit usage per app type code, typically
     * [AppTypeDateUsageInfo] or [AppTypeWeekUsageInfo]
     */
    private fun buildTypeTimeUsageItemsFor(
        timeKey: String,
        dataUnit: Map<String, Any>?
    ): List<TypeTimeUsageItemBean> {
        // Keyed by the category code string from dataUnit, so each category yields exactly one
        // item.
        val typeUsageMap = mutableMapOf<String, TypeTimeUsageItemBean>()
        dataUnit?.forEach { (typeKey, realValue) ->
            val isDaily = realValue is AppTypeDateUsageInfo
            val totalTime = when (realValue) {
                is AppTypeDateUsageInfo -> realValue.totalUsedMills
                is AppTypeWeekUsageInfo -> realValue.totalUsedMills
                else -> 0L
            }
            if (!typeUsageMap.containsKey(typeKey)) {
                // Category keys must be numeric strings; toInt throws NumberFormatException
                // otherwise.
                val appTypeCode = typeKey.toInt()
                val appTypeDisplay = AppInfoProvider.getCategoryName(appTypeCode)
                typeUsageMap[typeKey] = TypeTimeUsageItemBean(
                    appTypeDisplay,
                    appTypeCode,
                    totalTime,
                    if (isDaily) 0 else 1,
                    timeKey
                )
            } else {
                val existingUnit = typeUsageMap[typeKey]
                existingUnit!!.addUsedMills(totalTime)
            }
        }
        // Ascending on negated time puts the largest first: 500 and 300 ms become -500 and -300,
        // so 500 sorts ahead.
        return typeUsageMap.values.sortedWith(compareBy { negatedTypeUsageTime(it) })
    }



    /**
     * A timeType of 0 yields 24 hourly slots read from UsageCounts records; any other value yields
     * 7 daily slots read from UsageSummary records; either way an absent time key gives an empty
     * list rather than zeros.
     */
    fun getUsageTrend(
        timeType: Int,
        timeKey: String,
        packageName: String,
        map: Map<String, Map<String, Map<String, Any>?>>
    ): List<Long> {
      return if (timeType == 0) {
            hourlyUsageForPackage(timeKey = timeKey, packageName =packageName, dataMap = map)
      }else {
          dailyUsageForPackage(timeKey = timeKey, packageName = packageName, dataMap = map)
      }
    }

    /**
     * The key is moved back by a fixed millisecond span and reformatted as yyyyMMdd, so a week key
     * of 20240110 with timeType 1 gives 20240103.
     */
    fun previousTimeKey(timeKey: String, timeType: Int): String {
        val time = DateUtils.parseTimeKey(timeKey)
        // one day for daily keys, one week otherwise
        val dayMills = if (timeType == 0) 86400000L else 604800000L
        val perDateStr = DateUtils.formatMillis(
            time - dayMills,
            "yyyyMMdd"
        )
        Logger2.iNoMsg(TAG, "timeType = $timeType \n timeKey = $timeKey \n perKey = $perDateStr")
        return perDateStr
    }

    /**
     * Same split as getUsageTrend, but summing every package whose cached category equals
     * appTypeCode instead of a single package.
     */
    fun getTypeUsageTrend(
        timeType: Int,
        timeKey: String,
        appTypeCode: Int,
        map: Map<String, Map<String, Map<String, Any>?>>
    ): List<Long> {
      return if (timeType == 0) {
            hourlyTotalsForType(timeKey = timeKey, appTypeCode = appTypeCode, dataMap = map)
      }else {
          dailyTotalsForType(timeKey = timeKey, appTypeCode = appTypeCode, dataMap = map)
      }
    }


    /**
     * Builds the category cache once and shares it across every time key instead of rebuilding it
     * per key as buildAppUsageItems would when given null.
     */
    fun convertToAppTimeUsageData(
        context: Context,
        map: Map<String, Map<String, Map<String, Any>?>>
    ): List<List<AppTimeUsageItemBean>> {
        val originUsageViewList = mutableListOf<List<AppTimeUsageItemBean>>()
        val appTypeInfo = AppInfoProvider.buildAppInfo()
        map.entries.forEach { (key, value) ->
            originUsageViewList.add(
                buildAppUsageItems(appTypeInfo, context, key, value).sortedWith(
                    compareBy { negatedAppUsageTime(it) }
                )
            )
        }

        Logger2.iNoMsg(TAG, "convertToAppTimeUsageData $originUsageViewList")

        return originUsageViewList
    }

    /**
     * Collapses every sub-period under one time key into a single item per package: a package with
     * 60000 ms in hour 9 and 30000 ms in hour 10 becomes one item with 90000 ms and the summed
     * launch count.
     */
    private fun buildAppUsageItems(
        appCategoryCache: IntegerCache?,
        context: Context,
        timeKey: String,
        dataUnit: Map<String, Map<String, Any>?>?
    ): List<AppTimeUsageItemBean> {
        val appUsageMap = mutableMapOf<String, AppTimeUsageItemBean>()
        // A null cache makes this call build its own, which is the path buildAppTimeUsageItems
        // takes.
        val appTypesInfo = appCategoryCache ?: AppInfoProvider.buildAppInfo()
        // The sub-period key is ignored here; only the package maps beneath it matter.
        dataUnit?.entries?.forEach { (_, mValue) ->
            if (mValue != null) {
                mValue.forEach { (packageName, realValue) ->
                    if (!appUsageMap.containsKey(packageName)) {
                        val getAppName = AppInfoProvider.getAppName(context, packageName)
                        appUsageMap[packageName] = AppTimeUsageItemBean(
                            getAppName,
                            packageName,
                            0L,
                            appTypesInfo.get(packageName),
                            if (realValue is UsageCounts) 0 else 1,
                            0,
                            timeKey
                        )
                    }
                    // Both record classes carry launchCount and usageTime, but they are separate
                    // types, so each needs its own branch; a value of neither class leaves the
                    // item at zero.
                    if (realValue is UsageCounts) {
                        appUsageMap[packageName]
                            ?.addCount(realValue.launchCount)
                        appUsageMap[packageName]?.addUsedMills(realValue.usageTime)

                    } else if (realValue is UsageSummary) {
                        appUsageMap[packageName]
                            ?.addCount(realValue.launchCount)
                        appUsageMap[packageName]?.addUsedMills(realValue.usageTime)
                    }
                }
            }
        }

        return appUsageMap.values.sortedWith(compareBy { negatedAppUsageTime(it) })
    }

    /**
     * Slot i of the seven-day result is the position of the date in
     * DateUtils.getDateList(timeKey); dates outside that list are skipped, and only UsageSummary
     * records count.
     */
    private fun dailyUsageForPackage(
        timeKey: String,
        packageName: String,
        dataMap: Map<String, Map<String, Map<String, Any>?>>
    ): List<Long> {
        val results = LongArray(7)
        val dateList = DateUtils.getDateList(timeKey)
        Logger2.d(TAG, "timeKey = $timeKey packageName = $packageName \n map = $dataMap  \n dateList = $dateList")
        val dateUnit = dataMap[timeKey]

        // A missing time key returns an empty list, while a present key with no matching data
        // returns seven zeros, so callers can tell the two apart.
        if (dateUnit == null) {
            return emptyList()
        }

        dateUnit.forEach { (date, appData) ->
            if (dateList.contains(date)) {
                val i = dateList.indexOf(date)
                if (appData != null) {
                    // Filtering by key leaves at most one entry, the package's own record.
                    val usedMap = appData.filter { it.key == packageName }
                    usedMap.values.forEach {
                        if (it is UsageSummary) {
                            results[i] += it.usageTime
                        }
                    }
                }
            }
        }
        return results.toList()
    }

    /**
     * Packages are matched through the category cache, so time from every package in appTypeCode
     * lands in the slot for its hour.
     */
    private fun hourlyTotalsForType(
        timeKey: String,
        appTypeCode: Int,
        dataMap: Map<String, Map<String, Map<String, Any>?>>
    ): List<Long> {
        Logger2.d(TAG, "timeKey = $timeKey typeCode = $appTypeCode \n map = $dataMap")
        val results = LongArray(24)
        val appTypeCategory = AppInfoProvider.buildAppInfo()
        val dateUnit = dataMap[timeKey] ?: return emptyList()
        // The inner timeKey shadows the parameter and is the hour key, parsed as the slot index;
        // it must be 0 to 23 or indexing throws.
        dateUnit.forEach { (timeKey, appData) ->
            if (appData != null) {
                val usedMap = appData.filter { typeCode ->
                    appTypeCode == appTypeCategory.get(typeCode.key)
                }
                usedMap.values.forEach {
                    // Only hourly UsageCounts records are summed; other record classes in the map
                    // are ignored.
                    if (it is UsageCounts) {
                        results[timeKey.toInt()] += it.usageTime
                    }
                }
            }
        }

        return results.toList()
    }


    /**
     * Daily counterpart of hourlyTotalsForType: slots follow DateUtils.getDateList(timeKey) and
     * only UsageSummary records count.
     */
    private fun dailyTotalsForType(
        timeKey: String,
        appTypeCode: Int,
        dataMap: Map<String, Map<String, Map<String, Any>?>>
    ): List<Long> {
        val results = LongArray(7)
        val dateList = DateUtils.getDateList(timeKey)
        Logger2.d(TAG, "timeKey = $timeKey typeCode = $appTypeCode \n map = $dataMap  \n dateList = $dateList")
        val appPackTypeCategory = AppInfoProvider.buildAppInfo()
        val dateUnit = dataMap[timeKey]
        if (dateUnit == null) {
            return emptyList()
        }

        dateUnit.forEach { (date, appData) ->

            if (dateList.contains(date)) {
                val i = dateList.indexOf(date)
                if (appData != null) {
                    val usedMap = appData.filter { typeCode ->
                        appTypeCode == appPackTypeCategory.get(typeCode.key)
                    }
                    usedMap.values.forEach {
                        if (it is UsageSummary) {
                            results[i] += it.usageTime
                        }
                    }
                }
            }
        }
        return results.toList()
    }

    /**
     * Keeps only the entries whose key equals the first field from
     * DateUtils.getDateFields(timeKeyMills) as a string, then sums the package's usageTime over
     * every sub-period under them; no match gives 0.
     */
    fun sumPackageUsage(
        dataMap: Map<String, Map<String, Map<String, UsageCounts>>?>,
        timeKeyMills: Long,
        packageName: String
    ): Long {
        val firstFilterMap = dataMap.filter {
            it.key == DateUtils.getDateFields(timeKeyMills)[0].toString()

        }

        var usedTimeTotal = 0L
        firstFilterMap.values.forEach { dateUnit ->

            dateUnit?.forEach { (_, appData) ->
                val usedMap = appData.filter {
                    it.key == packageName
                }
                usedMap.values.forEach {
                    usedTimeTotal += it.usageTime
                }
            }
        }

        return usedTimeTotal
    }

    /**
     * Passes a null cache, so the category cache is rebuilt on every call.
     */
    private fun buildAppTimeUsageItemsForTime(
        context: Context,
        timeKey: String,
        dataUnit: Map<String, Map<String, Any>?>?
    ): List<AppTimeUsageItemBean> {
        return buildAppUsageItems(null,context, timeKey, dataUnit)
    }

    /**
     * An absent time key gives an empty list; a present key with a null value also ends up empty,
     * because buildAppUsageItems skips a null map.
     */
    fun buildAppTimeUsageItems(
        context: Context,
        timeKey: String,
        map: Map<String, Map<String, Map<String, Any>?>>): List<AppTimeUsageItemBean> {
        if (map.containsKey(timeKey)) {
            return buildAppTimeUsageItemsForTime(context = context, timeKey = timeKey, dataUnit = map.get(timeKey))
        }
        return emptyList()
    }

    /**
     * Same shape as hourlyTotalsForType but filtered by package name; the inner timeKey is the
     * hour key and must parse to 0 to 23.
     */
    private fun hourlyUsageForPackage(
        timeKey: String,
        packageName: String,
        dataMap: Map<String, Map<String, Map<String, Any>?>>
    ): List<Long> {
        val results = LongArray(24)
        val dateUnit = dataMap[timeKey] ?: return emptyList()

        dateUnit.forEach { (timeKey, appData) ->
            if (appData != null) {
                val usedMap = appData.filter { it.key == packageName }
                usedMap.values.forEach {
                    if (it is UsageCounts) {
                        results[timeKey.toInt()] += it.usageTime
                    }
                }
            }
        }

        return results.toList()
    }

    /**
     * Routes one category's time to the first bucket whose type code matches, checked in order
     * first, second, third; with type codes 5, 2, 7 and other code 50, type 9 adds to other, while
     * with an other code of 0 the time of type 9 is dropped.
     */
    private fun getTypeUsage(
        typeCode: Int,
        usedMills: Long,
        usageTypeTotals: UsageTypeTotals
    ) {
        if (usageTypeTotals.other.typeCode == 0) {
            // no "other" category: only the top three types are counted
            if (typeCode == usageTypeTotals.first.typeCode) {
                usageTypeTotals.first.value += usedMills

            } else if (typeCode == usageTypeTotals.second.typeCode) {
                usageTypeTotals.second.value += usedMills

            } else if (typeCode == usageTypeTotals.third.typeCode) {
                usageTypeTotals.third.value += usedMills

            }
        } else {
            if (typeCode == usageTypeTotals.first.typeCode) {
                usageTypeTotals.first.value += usedMills

            } else if (typeCode == usageTypeTotals.second.typeCode) {
                usageTypeTotals.second.value += usedMills

            } else if (typeCode == usageTypeTotals.third.typeCode) {
                usageTypeTotals.third.value += usedMills

            } else {
                usageTypeTotals.other.value += usedMills

            }
        }
    }

    /**
     * Converts daily usage maps into per-date, per-type aggregated usage.
     */
    fun aggregateDailyDateUsage(
        dailyAppTypeMaps: Map<String, Map<String, Map<String, AppTypeHourUsageInfo>>>
    ): MutableMap<String, MutableMap<String, AppTypeDateUsageInfo>> {
        // Result maps date to category code to that category's total time summed over all hours of
        // the date.
        val aggregatedByDate = ArrayMap<String, MutableMap<String, AppTypeDateUsageInfo>>()
        dailyAppTypeMaps.entries.forEach { dateEntry ->
            aggregatedByDate[dateEntry.key] = ArrayMap()
            // The hour keys are discarded; each hour's per-category entries are folded into the
            // date's totals.
            dateEntry.value.values.forEach { hourEntries ->
                hourEntries.entries.forEach { typeEntry ->
                    val dateTotal = aggregatedByDate[dateEntry.key]!!.getOrPut(typeEntry.key) {
                        AppTypeDateUsageInfo(parseIntOrZero(typeEntry.key))
                    }
                    dateTotal.totalUsedMills += typeEntry.value.totalUsedTime
                }
            }
        }
        return aggregatedByDate
    }

    /**
     * Groups daily package usage by category code for each date and hour.
     */
    fun aggregateDailyHourUsage(
        dailyDataMaps: Map<String, Map<String, Map<String, UsageCounts>>?>
    ): MutableMap<String, MutableMap<String, MutableMap<String, AppTypeHourUsageInfo>>> {
        val appTypesInfo=AppInfoProvider.buildAppInfo()
        val aggregatedByDate =
            ArrayMap<String, MutableMap<String, MutableMap<String, AppTypeHourUsageInfo>>>()
        dailyDataMaps.entries.forEach { dateEntry ->
            aggregatedByDate[dateEntry.key] = ArrayMap()
            dateEntry.value?.entries?.forEach { hourEntry ->
                aggregatedByDate[dateEntry.key]!![hourEntry.key] = ArrayMap()
                hourEntry.value.values.forEach { packageSummary ->
                    val typeKey = appTypesInfo.get(packageSummary.packageName).toString()
                    val hourInfo = aggregatedByDate[dateEntry.key]!![hourEntry.key]!!
                        .getOrPut(typeKey) {
                        // The date key is parsed and stored with the category code when the entry
                        // is first created.
                        AppTypeHourUsageInfo(
                            appTypesInfo.get(packageSummary.packageName),
                            parseIntOrZero(dateEntry.key)
                        )
                    }
                    hourInfo.count += packageSummary.launchCount
                    hourInfo.totalUsedTime += packageSummary.usageTime
                }
            }
        }
        return aggregatedByDate
    }

    /**
     * Builds daily display entries (top app types) from aggregated daily category usage.
     */
    fun buildDailySummaries(
        dailyAppTypeTotalDataMaps: Map<String, Map<String, AppTypeDateUsageInfo>>,
        dailyAppTypeHourDataMaps: Map<String, Map<String, Map<String, AppTypeHourUsageInfo>>>
    ): Map<String, UsageTimeValue> {
        val weeklyDataMap = ArrayMap<String, UsageTimeValue>()
        dailyAppTypeTotalDataMaps.entries.forEach { dateEntry ->
            weeklyDataMap[dateEntry.key] = UsageTimeValue(dateEntry.key, 0, ArrayMap()).apply {
                // A date with no categories keeps the type codes UsageTimeValue starts with.
                if (dateEntry.value.values.isNotEmpty()) {
                    val sortedTypes =
                        dateEntry.value.values.toMutableList().sortedWith(compareByDescending<AppTypeDateUsageInfo> { it.totalUsedMills })

                    val topCount = minOf(3, sortedTypes.size)
                    val topTypeCodes =
                        sortedTypes.take(topCount).map { it.appType }
                    val totalTypeCount = sortedTypes.size
                    setTopTypes(topTypeCodes, totalTypeCount, this)
                }
            }
        }

        dailyAppTypeHourDataMaps.entries.forEach { dateEntry ->
            dateEntry.value.entries.forEach { typeEntry ->
                val summary = weeklyDataMap[dateEntry.key]!!
                // One UsageTypeTotals per hour key, holding the summary's type codes as they stand
                // after the first pass.
                val totals = summary.typeTotals.getOrPut(typeEntry.key) {
                    UsageTypeTotals(
                        UsageDisplayModel(0L, summary.firstTypeCode),
                        UsageDisplayModel(0L, summary.secondTypeCode),
                        UsageDisplayModel(0L, summary.thirdTypeCode),
                        UsageDisplayModel(0L, summary.otherTypeCode)
                    )
                }
                // Each category's time in that hour is routed to a top-three or other bucket.
                typeEntry.value.values.forEach { typeInfo ->
                    getTypeUsage(typeInfo.appType, typeInfo.totalUsedTime, totals)
                }
            }
        }
        return weeklyDataMap
    }

    /**
     * Groups weekly package usage by category code for each week and date.
     */
    fun aggregateWeeklyDateUsage(
        weeklyUsageMap: Map<String, Map<String, Map<String, UsageSummary>?>?>
    ): MutableMap<String, MutableMap<String, MutableMap<String, AppTypeDateUsageInfo>>> {
        val aggregatedByDate =
            ArrayMap<String, MutableMap<String, MutableMap<String, AppTypeDateUsageInfo>>>()
        val appTypesInfo=AppInfoProvider.buildAppInfo()
        weeklyUsageMap.entries.forEach { dateEntry ->
            aggregatedByDate[dateEntry.key] = ArrayMap()
            // Despite the variable names, the second level here is the date within the week, and a
            // null date map is skipped.
            dateEntry.value?.entries?.forEach { hourEntry ->
                aggregatedByDate[dateEntry.key]!![hourEntry.key] = ArrayMap()
                hourEntry.value?.entries?.forEach { packageEntry ->
                    val typeKey=appTypesInfo.get(packageEntry.key).toString()
                    val dateTotal = aggregatedByDate[dateEntry.key]!![hourEntry.key]!!
                        .getOrPut(typeKey) {
                            // Category codes come from the cache by package name, so an unknown
                            // package goes under whatever code the cache returns.
                            AppTypeDateUsageInfo(appTypesInfo.get(packageEntry.key))
                        }
                    dateTotal.totalUsedMills += packageEntry.value.usageTime
                }
            }
        }
        return aggregatedByDate
    }

    /**
     * Aggregates weekly per-date maps into per-week, per-type totals.
     */
    fun aggregateWeeklyTypeUsage(
        weeklyAppTypeMaps: Map<String, Map<String, Map<String, AppTypeDateUsageInfo>>>
    ): MutableMap<String, MutableMap<String, AppTypeWeekUsageInfo>> {
        val aggregatedByWeek = ArrayMap<String, MutableMap<String, AppTypeWeekUsageInfo>>()
        weeklyAppTypeMaps.entries.forEach { weekEntry ->
            aggregatedByWeek[weekEntry.key] = ArrayMap()
            weekEntry.value.values.forEach { dateEntry ->
                dateEntry.entries.forEach { typeEntry ->
                    val weeklyTotal = aggregatedByWeek[weekEntry.key]!!
                        .getOrPut(typeEntry.key) {
                        // The stored code comes from the first date record seen for that category
                        // key.
                        AppTypeWeekUsageInfo(typeEntry.value.appType)
                    }
                    weeklyTotal.totalUsedMills += typeEntry.value.totalUsedMills
                }
            }
        }
        return aggregatedByWeek
    }

    /**
     * Builds weekly display entries (top app types) from aggregated category usage.
     */
    fun buildWeeklySummaries(
        weekAppTypeTotalDataMaps: Map<String, Map<String, AppTypeWeekUsageInfo>>,
        weekAppTypeHourDataMaps: Map<String, Map<String, Map<String, AppTypeDateUsageInfo>>>
    ): MutableMap<String, UsageTimeValue> {
        val weeklyDataMap = ArrayMap<String, UsageTimeValue>()
        weekAppTypeTotalDataMaps.entries.forEach { dateEntry ->
            weeklyDataMap[dateEntry.key] = UsageTimeValue(dateEntry.key, 1, ArrayMap()).apply {
                if (dateEntry.value.values.isNotEmpty()) {
                    val sortedTypes =
                        dateEntry.value.values.toMutableList().sortedWith(compareByDescending<AppTypeWeekUsageInfo> { it.totalUsedMills })

                    // Keeps at most three codes; with five categories the top three are kept and
                    // the total of five triggers the other code in setTopTypes.
                    val topCount = minOf(3, sortedTypes.size)
                    val topTypeCodes =
                        sortedTypes.take(topCount).map { it.appType }
                    val totalTypeCount = sortedTypes.size
                    setTopTypes(topTypeCodes, totalTypeCount, this)
                }
            }
        }

        weekAppTypeHourDataMaps.entries.forEach { weekEntry ->
            weekEntry.value.entries.forEach { typeEntry ->
                val summary = weeklyDataMap[weekEntry.key]!!
                val totals = summary.typeTotals.getOrPut(typeEntry.key) {
                    UsageTypeTotals(
                        UsageDisplayModel(0L, summary.firstTypeCode),
                        UsageDisplayModel(0L, summary.secondTypeCode),
                        UsageDisplayModel(0L, summary.thirdTypeCode),
                        UsageDisplayModel(0L, summary.otherTypeCode)
                    )
                }
                typeEntry.value.values.forEach { typeInfo ->
                    getTypeUsage(typeInfo.appType, typeInfo.totalUsedMills, totals)
                }
            }
        }
        return weeklyDataMap
    }

    /**
     * topTypeCodes holds one to three codes ordered by time; each size sets exactly that many
     * leading codes, and an empty list sets none.
     */
    private fun setTopTypes(
        topTypeCodes: List<Int>,
        totalTypeCount: Int,
        summary: UsageTimeValue
    ) {
        if (topTypeCodes.size == 1) {
            summary.setFirstTypeCode(topTypeCodes[0])
        }
        if (topTypeCodes.size == 2) {
            summary.setFirstTypeCode(topTypeCodes[0])
            summary.setSecondTypeCode(topTypeCodes[1])
        }
        if (topTypeCodes.size == 3) {
            summary.setFirstTypeCode(topTypeCodes[0])
            summary.setSecondTypeCode(topTypeCodes[1])
            summary.setThirdTypeCode(topTypeCodes[2])
        }

        // Only more than three categories sets a nonzero other code, and getTypeUsage fills the
        // other bucket only when that code is nonzero, so with three or fewer categories all time
        // goes to the named buckets.
        if (totalTypeCount > 3) {
            summary.setOtherTypeCode(50)
        }
    }

    // negated so that an ascending sort puts the most used first
    private fun negatedTypeUsageTime(bean: TypeTimeUsageItemBean): Long {
        return -bean.typeUsedMills
    }

    /**
     * Negated for the same reason as negatedTypeUsageTime, giving app lists in descending order of
     * use.
     */
    private fun negatedAppUsageTime(bean: AppTimeUsageItemBean): Long {
        return -bean.appUsedMills
    }
}
