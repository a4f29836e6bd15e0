/*
 * Sums the usage time, from startTime until now, of packages that the package manager no longer
 * knows, by walking one usage query's nested result down to per-package counts.
 */
package db

import android.content.Context
import android.content.pm.PackageManager
import app.usage.stats.UsageQuery
import app.util.DateUtils

/**
 * Usage of apps that were used since a time and are no longer installed.
 */
object RemovedAppUsageHelper {

    @JvmStatic
    fun getRemovedAppUsedTime(context: Context, startTime: Long): Long {
        val now = System.currentTimeMillis()
        // Each call queries again up to the current clock, so two calls with the same startTime
        // can give different totals.
        val usage = UsageQuery.query(context, startTime, now, DateUtils.dateList(startTime, now), null, false)
        val pm = context.packageManager
        var total = 0L
        usage.values.forEach { hours ->
            hours.values.forEach { packages ->
                packages.forEach { (pkg, counts) ->
                    val installed = try {
                        pm.getPackageInfo(pkg, 0)
                        true
                    } catch (e: PackageManager.NameNotFoundException) {
                        false
                    }
                    if (!installed) {
                        total += counts.usageTime
                    }
                }
            }
        }
        return total
    }
}
