package app.filter

/**
 * Used time of one hour (or day) split over the three most used categories and the rest.
 */
data class UsageTypeTotals(
    val first: UsageDisplayModel,
    val second: UsageDisplayModel,
    val third: UsageDisplayModel,
    val other: UsageDisplayModel,
) {
    /** The slot's whole used time (ms). */
    val value: Float
        get() = (first.value + second.value + third.value + other.value).toFloat()
}
