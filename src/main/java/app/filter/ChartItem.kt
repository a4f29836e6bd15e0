package app.filter

/**
 * One category indicator under the overview chart: its colour, the colour of its text, its
 * category name and its formatted time.
 */
data class ChartItem(val color: Int, val textColor: Int, val categoryName: String, val timeText: String?)
