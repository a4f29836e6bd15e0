package app.filter

/**
 * A row with a title and a description; index tells the rows of one list apart.
 */
data class SummaryItem(val title: String?, val index: Int, val description: String?)
