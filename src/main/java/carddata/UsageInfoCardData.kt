package carddata

import cardbase.BaseCardData
import com.coloros.talrenix.model.entities.AppTypeDateUsageInfo

/**
 * The indulge cards' data: today's use of the app type shown first and of the one shown when the
 * first stays at two hours or less.
 */
class UsageInfoCardData(
    private val primaryUsage: AppTypeDateUsageInfo,
    private val fallbackUsage: AppTypeDateUsageInfo
) : BaseCardData() {
    fun getPrimaryUsage(): AppTypeDateUsageInfo = primaryUsage

    fun getFallbackUsage(): AppTypeDateUsageInfo = fallbackUsage

    override fun toString(): String = "UsageInfoCardData(primary=$primaryUsage, fallback=$fallbackUsage)"
}
