package model

import app.usage.model.UsageCounts

/**
 * Today's phone use for the home page: the total as text, the comparison with yesterday as text,
 * and today's per-app figures, longest first.
 */
data class UseTimeData(
    val todayText: String,
    val todayCompareText: String,
    val usageCountList: List<UsageCounts>,
)
