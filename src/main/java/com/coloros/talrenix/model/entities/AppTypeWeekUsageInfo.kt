/*
 * Weekly used-time total for one app type, starting at zero.
 */
package com.coloros.talrenix.model.entities

data class AppTypeWeekUsageInfo(
        val appType: Int,
        var totalUsedMills: Long = 0
)
