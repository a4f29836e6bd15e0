package app.usage.stats

import android.app.usage.UsageEvents
import android.app.usage.UsageStatsManager
import android.content.Context
import app.usage.model.UsageCounts
import app.util.DateUtils
import java.util.Calendar
import log.Logger2

/**
 * Reads UsageStatsManager's events and sums, per day key, hour and package, how long each package
 * was in the foreground and how often it was launched (brought to the foreground after another
 * package). Result: Map<DayKey, Map<Hour, Map<Package, UsageCounts>>>, holding every requested
 * day key (empty when nothing was used).
 */
object UsageQuery {
    private const val TAG = "UsageQuery"

    /**
     * @param dateList the day keys to return; usage on other days is dropped
     * @param pkgName only this package, or all when null
     * @param includeRunning whether a package still in the foreground now counts up to endTime
     */
    @JvmStatic
    fun query(
        context: Context,
        beginTime: Long,
        endTime: Long,
        dateList: List<String>,
        pkgName: String?,
        includeRunning: Boolean,
    ): Map<String, Map<String, Map<String, UsageCounts>>> {
        val result = LinkedHashMap<String, MutableMap<String, MutableMap<String, UsageCounts>>>()
        dateList.forEach { result[it] = LinkedHashMap() }
        if (beginTime >= endTime) {
            return result
        }
        val manager = context.getSystemService(Context.USAGE_STATS_SERVICE) as? UsageStatsManager
            ?: return result
        val events = try {
            manager.queryEvents(beginTime, endTime)
        } catch (e: Exception) {
            Logger2.w(TAG, "queryEvents failed: ${e.message}")
            null
        } ?: return result

        fun bucket(time: Long, pkg: String): UsageCounts? {
            val fields = DateUtils.getDateFields(time)
            val hours = result[fields[0].toString()] ?: return null
            val packages = hours.getOrPut(fields[1].toString()) { LinkedHashMap() }
            return packages.getOrPut(pkg) { UsageCounts(pkg, fields[0], fields[1]) }
        }

        fun addForeground(pkg: String, from: Long, to: Long) {
            var start = from
            while (start < to) {
                val hourEnd = Calendar.getInstance().apply {
                    timeInMillis = start
                    set(Calendar.MINUTE, 0)
                    set(Calendar.SECOND, 0)
                    set(Calendar.MILLISECOND, 0)
                    add(Calendar.HOUR_OF_DAY, 1)
                }.timeInMillis
                val end = minOf(hourEnd, to)
                bucket(start, pkg)?.let { it.usageTime += end - start }
                start = end
            }
        }

        val sessionStarts = HashMap<String, Long>()
        val seen = HashSet<String>()
        var lastResumed: String? = null
        val event = UsageEvents.Event()
        while (events.hasNextEvent()) {
            events.getNextEvent(event)
            val pkg = event.packageName ?: continue
            val time = event.timeStamp
            when (event.eventType) {
                UsageEvents.Event.ACTIVITY_RESUMED -> {
                    if (pkg != lastResumed && (pkgName == null || pkgName == pkg)) {
                        bucket(time, pkg)?.let { it.launchCount++ }
                    }
                    lastResumed = pkg
                    if (!sessionStarts.containsKey(pkg)) {
                        sessionStarts[pkg] = time
                    }
                }
                UsageEvents.Event.ACTIVITY_PAUSED, UsageEvents.Event.ACTIVITY_STOPPED -> {
                    // A package already in the foreground when the window opened counts from
                    // its start.
                    val start = sessionStarts.remove(pkg) ?: if (pkg in seen) null else beginTime
                    if (start != null && (pkgName == null || pkgName == pkg)) {
                        addForeground(pkg, start, minOf(time, endTime))
                    }
                }
            }
            if (event.eventType == UsageEvents.Event.ACTIVITY_RESUMED ||
                event.eventType == UsageEvents.Event.ACTIVITY_PAUSED ||
                event.eventType == UsageEvents.Event.ACTIVITY_STOPPED
            ) {
                seen.add(pkg)
            }
        }
        // A session still open at endTime counts up to endTime when it ended later (its pause is
        // after the window), or, when includeRunning, while it is still running.
        val endedLater = HashSet<String>()
        val now = System.currentTimeMillis()
        if (sessionStarts.isNotEmpty() && endTime < now) {
            manager.queryEvents(endTime, now)?.let { later ->
                while (later.hasNextEvent()) {
                    later.getNextEvent(event)
                    val type = event.eventType
                    if (type == UsageEvents.Event.ACTIVITY_PAUSED || type == UsageEvents.Event.ACTIVITY_STOPPED) {
                        event.packageName?.let { endedLater.add(it) }
                    }
                }
            }
        }
        sessionStarts.forEach { (pkg, start) ->
            if ((includeRunning || pkg in endedLater) && (pkgName == null || pkgName == pkg)) {
                addForeground(pkg, start, endTime)
            }
        }
        return result
    }

    @JvmStatic
    fun queryUsage(
        context: Context,
        beginTime: Long,
        endTime: Long,
        dateList: List<String>,
        pkgName: String?,
        includeRunning: Boolean,
    ): Map<String, Map<String, Map<String, UsageCounts>>> =
        query(context, beginTime, endTime, dateList, pkgName, includeRunning)

    @JvmStatic
    fun queryUsageStats(
        context: Context,
        beginTime: Long,
        endTime: Long,
        dateList: List<String>,
        pkgName: String?,
        includeRunning: Boolean,
    ): Map<String, Map<String, Map<String, UsageCounts>>> =
        query(context, beginTime, endTime, dateList, pkgName, includeRunning)

    /**
     * Usage of all packages over dateList, returned for the day keys of resultDates only.
     */
    @JvmStatic
    fun queryUsage(
        context: Context,
        beginTime: Long,
        endTime: Long,
        dateList: List<String>,
        resultDates: List<String>,
    ): Map<String, Map<String, Map<String, UsageCounts>>> =
        query(context, beginTime, endTime, dateList, null, false).filterKeys { it in resultDates }
}
