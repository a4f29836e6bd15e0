package app.usage.model

/**
 * One package's usage in one stats bucket of UsageStatsManager: the bucket's times and type
 * (UsageStatsManager.INTERVAL_*), its launch count and foreground time in milliseconds.
 */
class DailyUsage(var packageName: String) {
    var bucketTime: Long = 0L
    var beginTime: Long = 0L
    var endTime: Long = 0L
    var bucketType: Int = 0
    var totalCount: Int = 0
    var totalTime: Long = 0L

    override fun toString(): String =
        "DailyUsage(packageName=$packageName, bucketTime=$bucketTime, beginTime=$beginTime, " +
            "endTime=$endTime, bucketType=$bucketType, totalCount=$totalCount, totalTime=$totalTime)"
}
