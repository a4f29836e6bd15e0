/*
 * Computes usage totals from Android usage stats. getAppUsageBundle unpacks request extras and
 * calls getUsageTime. That method sums usage since the start of today for one package, or, for the
 * target "android", for every limitable app plus removed apps. getAllAppUsage is separate: it sums
 * visible time per launcher app over 730 days and returns a Bundle keyed by package name.
 */
package app.binding.visibility

import android.app.usage.UsageStatsManager
import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.util.ArrayMap
import app.util.DateUtils
import common.ExcludedApps
import common.PackageListUtils
import app.limit.AppUsageDBUtil
import app.limit.GuardDbHelper
import db.RemovedAppUsageHelper
import usage.ui.parseLongOrZero
import log.Logger2
import app.usage.stats.UsageQuery
import java.util.concurrent.TimeUnit

object DigitalTimeUtils {
    @JvmStatic
    fun getUsageTime(context: Context, targetName: String?, listActivity: List<String?>?, z: Boolean): Long {
        val timeStamp = System.currentTimeMillis()
        var startTime = DateUtils.getStartOfDay(timeStamp)
        // For non-admins the window starts at the latest of midnight, the restart time after close
        // and the privacy agreement time. Missing settings parse to zero and so never move it.
        // Example: agreement at 10:00 today gives a start of 10:00; agreement yesterday keeps
        // midnight.
        if (!GuardDbHelper.isAdmin(context)) {
            val agreementAgreedTime =
                parseLongOrZero(AppUsageDBUtil.getSettingsValue2(
                    context,
                    "privacy_user_agree_time"
                ))
            val setupTimeOfClose =
                parseLongOrZero(AppUsageDBUtil.getSettingsValue2(
                    context,
                    "restart_time_from_close"
                ))
            startTime = maxOf(startTime, setupTimeOfClose, agreementAgreedTime)
        }
        val startAndEndOfDay =
            DateUtils.getDateArray(startTime, timeStamp)
        // z is passed straight to the query; the activity-list branch below also runs a second
        // query with false.
        val queryUsageTimes = UsageQuery.queryUsage(
            context, startTime, timeStamp, startAndEndOfDay, null, z
        )
        var usedTime = 0L
        // Any target other than "android" is summed alone; targetName must be non-null here
        // because of the !!.
        if (!TextUtils.equals(targetName, "android")) {
            usedTime = UsageDataAdapterUtils.sumPackageUsage(
                queryUsageTimes, timeStamp, targetName!!
            )
        } else {
            // Packages in listActivity take their time from the z query and all others from the
            // false query, so each limitable app is counted from exactly one of the two.
            if (z && listActivity != null && !listActivity.isEmpty()) {
                val originalQueryUsageTimes =
                    UsageQuery.queryUsage(
                        context, startTime, timeStamp, startAndEndOfDay, null, false
                    )
                for (packageName in PackageUtil.getLimitableAppList(context)) {
                    usedTime += if (listActivity.contains(packageName)) {
                        UsageDataAdapterUtils.sumPackageUsage(
                            queryUsageTimes, timeStamp, packageName
                        )
                    } else {
                        UsageDataAdapterUtils.sumPackageUsage(originalQueryUsageTimes, timeStamp, packageName)
                    }
                }
            } else {
                for (packageName in PackageUtil.getLimitableAppList(context)) {
                    usedTime += UsageDataAdapterUtils.sumPackageUsage(
                        queryUsageTimes, timeStamp, packageName
                    )
                }
            }
            // Time of removed apps since startTime is added only to the "android" total, never to
            // single-package results.
            val removedAppUsedTime = RemovedAppUsageHelper.getRemovedAppUsedTime(context, startTime)
            Logger2.debug(
                "DigitalTimeUtils", "all of removeApp perform used time is:" + removedAppUsedTime
                        + " string: " + TimeTextUtils.formatDuration(context, removedAppUsedTime)
            )
            usedTime += removedAppUsedTime
        }
        return usedTime
    }

    @JvmStatic
    fun getAllAppUsage(context: Context): Bundle {
        val emptyResult = Bundle()
        val usageStatsManager =
            context.getSystemService(Context.USAGE_STATS_SERVICE) as UsageStatsManager

        val endTime =
            System.currentTimeMillis()
        // Interval 3 is UsageStatsManager.INTERVAL_YEARLY, so one package can appear in several
        // buckets across the 730 days.
        val startTime = endTime - TimeUnit.DAYS.toMillis(730)
        val allPkgUsedTimeMap: MutableMap<String?, Long> = ArrayMap<String?, Long>()
        val packageNames = PackageListUtils.getLauncherAppNameList(context)

        try {
            val usageList = usageStatsManager.queryUsageStats(
                3, startTime, endTime
            )
            if (usageList.isEmpty()) {
                return emptyResult
            }
            for (item in usageList) {
                val packageName = item.getPackageName()
                // Keeps only non-empty names that are launcher apps and are not excluded by
                // ExcludedApps.
                if (!TextUtils.isEmpty(packageName) && packageNames.contains(packageName) && !ExcludedApps.getInstance(
                        context
                    ).isExcluded(packageName)
                ) {
                    val totalTime: Long = item.totalTimeVisible
                    // Adds across buckets: buckets of 5000 ms and 3000 ms for the same package
                    // give 8000 ms.
                    if (allPkgUsedTimeMap.containsKey(packageName)) {
                        var newTime: Long = allPkgUsedTimeMap.get(packageName) ?: 0L
                        newTime += totalTime
                        allPkgUsedTimeMap.put(packageName, newTime)
                    } else {
                        allPkgUsedTimeMap.put(packageName, totalTime)
                    }
                }
            }
            for (entry in allPkgUsedTimeMap.entries) {
                val key: String? = entry.key
                val value: Long = entry.value
                // Despite its name, emptyResult is the returned Bundle. It stays empty when there
                // are no stats or when the query throws before this copy.
                emptyResult.putLong(key, value)
            }
            Logger2.debug("DigitalTimeUtils", "handleGetAllAppUsage   timeUseMap:" + allPkgUsedTimeMap)
        } catch (throwable: Throwable) {
            // Any Throwable is logged, and whatever the Bundle holds at that point is returned.
            Logger2.warn("DigitalTimeUtils", "handleGetAllAppUsage failed! " + throwable.message)
        }
        return emptyResult
    }

    @JvmStatic
    fun getAppUsageBundle(context: Context, source: Bundle?): Bundle {
        val result = Bundle()
        if (source != null) {
            val appPackage = source.getString("EXTRA_APP_PACKAGE", "")
            // Foreground defaults to true and is passed to getUsageTime as z.
            val isForeground = source.getBoolean("EXTRA_APP_FORGROUND", true)
            val activityList =
                source.getStringArrayList("EXTRA_APP_TOP_ACTIVITY_LIST")

            // A missing or empty package leaves the result without EXTRA_GET_APP_USAGE.
            if (!TextUtils.isEmpty(appPackage)) {
                val usageTime: Long =
                    getUsageTime(
                        context,
                        appPackage,
                        activityList,
                        isForeground
                    )
                result.putLong("EXTRA_GET_APP_USAGE", usageTime)
            }
        }
        return result
    }

}
