package app.usage.model

/**
 * Usage of one package on one date, summed from its buckets; rangeKey names the week (or other
 * range) the date belongs to.
 */
data class UsageSummary(
    val packageName: String,
    val rangeKey: String,
    val date: Int,
) {
    var launchCount: Int = 0
    var usageTime: Long = 0L
}
