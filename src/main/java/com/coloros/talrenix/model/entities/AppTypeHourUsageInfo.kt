/*
 * Per app type and date, a count and used-time total, both starting at zero.
 */
package com.coloros.talrenix.model.entities

data class AppTypeHourUsageInfo(
    val appType: Int,
    val date: Int,
    var count: Int = 0,
    var totalUsedTime: Long = 0
)
