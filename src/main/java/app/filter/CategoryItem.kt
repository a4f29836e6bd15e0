package app.filter

/**
 * One period (a day or a week) of the usage overview: its shown label, its time key and the
 * summed usage of its top categories.
 */
data class CategoryItem(val label: String, val dayName: String, val summary: UsageSummary)
