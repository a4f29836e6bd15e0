package app.usage.model

/**
 * Usage of one package in one bucket (an hour of a day, or a whole day when hour is 0): how often
 * it was launched and how long it was in the foreground, in milliseconds.
 */
data class UsageCounts(
    val packageName: String,
    val date: Int,
    val hour: Int,
    var launchCount: Int = 0,
    var usageTime: Long = 0L,
)
