package app.filter

/**
 * The time of one period for its first, second and third category (by type code), merged from
 * the period's per-hour or per-day totals; totalMillis also counts the other categories.
 */
class UsageSummary(firstType: Int, secondType: Int, thirdType: Int) {
    class Part(val typeCode: Int) {
        var millis: Long = 0L
    }

    val first = Part(firstType)
    val second = Part(secondType)
    val third = Part(thirdType)
    var totalMillis: Long = 0L
        private set

    fun merge(totals: UsageTypeTotals) {
        first.millis += totals.first.value
        second.millis += totals.second.value
        third.millis += totals.third.value
        totalMillis += totals.first.value + totals.second.value + totals.third.value + totals.other.value
    }
}
