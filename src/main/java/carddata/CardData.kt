package carddata

import cardbase.BaseCardData
import com.oplus.smartenginehelper.entity.appusage.DrawInfo

/**
 * The weekly cards' data: average daily use of the last week, its chart, the change against the
 * week before (first true for an increase, second the percent) and whether the change is shown
 * in place of the chart.
 */
class CardData(
    private val averageTime: Long,
    private val drawInfo: DrawInfo,
    private val increaseReduce: Pair<Boolean, Int>,
    private val hasChart: Boolean
) : BaseCardData() {
    fun averageTime(): Long = averageTime

    fun appUsageDrawInfo(): DrawInfo = drawInfo

    fun increaseReduce(): Pair<Boolean, Int> = increaseReduce

    fun hasChart(): Boolean = hasChart

    override fun toString(): String =
        "CardData(averageTime=$averageTime, increaseReduce=$increaseReduce, hasChart=$hasChart)"
}
