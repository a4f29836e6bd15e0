package usage

import android.app.usage.UsageStatsManager
import android.content.Context
import android.util.ArrayMap
import android.util.LongSparseArray
import app.usage.model.DailyUsage
import common.PackageListUtils

/**
 * Per-package usage buckets of UsageStatsManager.
 */
object TimeUsageCategory {

    /**
     * Map<Package, LongSparseArray<DailyUsage>> keyed by bucket start, from the buckets of
     * intervalType (UsageStatsManager.INTERVAL_*) between beginTime and endTime; launcherOnly keeps
     * the launcher apps only. Packages never in the foreground are left out.
     */
    @JvmStatic
    fun getDailyUsageMap(
        context: Context,
        intervalType: Int,
        beginTime: Long,
        endTime: Long,
        launcherOnly: Boolean,
    ): ArrayMap<String, LongSparseArray<DailyUsage>> {
        val result = ArrayMap<String, LongSparseArray<DailyUsage>>()
        val manager = context.getSystemService(Context.USAGE_STATS_SERVICE) as? UsageStatsManager ?: return result
        val launcherApps = if (launcherOnly) PackageListUtils.getWhitelist(context) else null
        manager.queryUsageStats(intervalType, beginTime, endTime)?.forEach { stats ->
            val pkg = stats.packageName
            if (stats.totalTimeInForeground <= 0L || (launcherApps != null && pkg !in launcherApps)) {
                return@forEach
            }
            val buckets = result.getOrPut(pkg) { LongSparseArray() }
            val usage = buckets.get(stats.firstTimeStamp) ?: DailyUsage(pkg).also { buckets.put(stats.firstTimeStamp, it) }
            usage.bucketTime = stats.firstTimeStamp
            usage.beginTime = stats.firstTimeStamp
            usage.endTime = maxOf(usage.endTime, stats.lastTimeStamp)
            usage.bucketType = intervalType
            usage.totalTime += stats.totalTimeInForeground
            usage.totalCount += launchCountOf(stats)
        }
        return result
    }

    // getAppLaunchCount is hidden; a missing method counts one launch per used bucket.
    private fun launchCountOf(stats: android.app.usage.UsageStats): Int = try {
        (stats.javaClass.getMethod("getAppLaunchCount").invoke(stats) as Int).coerceAtLeast(1)
    } catch (e: Exception) {
        1
    }
}
