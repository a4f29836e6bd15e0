/*
 * Per-app-type used-time total and percent, both starting at zero.
 */
package com.coloros.talrenix.model.entities

data class AppTypeDateUsageInfo(
    val appType: Int,
    var totalUsedMills: Long = 0,
    var percent: Int = 0
)
