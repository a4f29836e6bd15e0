/*
 * Builds a weekly bar-chart card. It fixes a seven-day window, compares that window's foreground
 * time with the seven days before it, and turns the repository's per-type totals for the window
 * into bars. It then scales the chart with a rounded maximum. loadUsageData drives the flow; bars
 * are appended to the DrawInfo from createDrawInfo, whose placeholder maxValue is replaced only at
 * the end.
 */
package app.usage.card

import android.content.Context
import app.binding.visibility.TimeTextUtils
import app.usage.stats.UsageStatsHelper
import com.oplus.smartenginehelper.entity.appusage.DrawData
import com.oplus.smartenginehelper.entity.appusage.DrawInfo
import cardbase.BaseCardData
import carddata.CardData
import app.util.DateUtils
import java.util.concurrent.TimeUnit
import log.Logger2
import usage.data.UsageRepository

open class BrainWeekly2T1CardDataFactory : AbstractCardDataFactory() {

    override val cardType: Int
        get() = 222220075;

    override suspend fun loadUsageData(context: Context): BaseCardData {
        val drawInfo = createDrawInfo()
        var maxValueForDraw = 0f//这个值会影响绘制显示的比例
        val now = System.currentTimeMillis()
        //计算离当前刚过去的7天的起始点
        val dayStart = DateUtils.getDayStart(now)
        // This one timestamp anchors both foreground-time queries and, through formatDateKey, the
        // repository key for the chart data.
        val startOfLast7Days = DateUtils.getWeekOffset(
            DateUtils.getWeekStart(dayStart),
            dayStart
        ) - TimeUnit.DAYS.toMillis(7)
        val isAscend = compareWeekUsage(startOfLast7Days, context)
        val lastWeekTimeName = DateUtils.formatDateKey(startOfLast7Days)
        //查询7天的数据
        val weekUsages = UsageRepository.getInstance().loadWeekUsages().first;
        var lastWeekTotalUsageTime = 0L
        val useDays = calculateLastWeekDays(now, startOfLast7Days)
        // The chart counts as having data only when useDays reaches 7 and the change between the
        // two weeks is above 10 percent; a zero total in either week gives a change of 0, so
        // false.
        val weekHasData = useDays >= 7 && isAscend.second > 10
        if (weekUsages.containsKey(lastWeekTimeName)) {
            weekUsages.get(lastWeekTimeName)?.let { 
                // Each type total becomes one bar with only its default segment filled; the
                // running total drops the fraction at each step through toLong.
                it.typeTotals.forEach { m ->
                    val drawData = DrawData()
                    if (maxValueForDraw < m.value.value) {
                        maxValueForDraw = m.value.value
                    }
                    lastWeekTotalUsageTime = (lastWeekTotalUsageTime + m.value.value).toLong()
                    drawData.default = m.value.value
                    drawData.top1 = 0f
                    drawData.top2 = 0f
                    drawData.top3 = 0f
                    drawData.top4 = 0f
                    drawInfo.addData(drawData)
                }
            }
        } else {
            //添加默认无数据
            for (i in 0 until 7) {
                val drawData = DrawData()
                drawData.default = 1f
                drawData.top1 = 0f
                drawData.top2 = 0f
                drawData.top3 = 0f
                drawData.top4 = 0f
                drawInfo.addData(drawData)
            }
        }
        Logger2.log(TAG, "loadWeekUsages :$weekUsages")

        //计算一周绘制时，最大值的放大值。
        drawInfo.maxValue = roundMaxValue(maxValueForDraw);

        // Average daily time for the window; useDays is never 0 because calculateLastWeekDays maps
        // 0 to 1.
        return CardData(
            lastWeekTotalUsageTime / useDays, drawInfo, isAscend, weekHasData
        );
    }

    /**
     * Picks a chart ceiling in milliseconds in three steps: at most 8 hours gives 8 hours, up to
     * 16 hours gives 16, and anything more gives 24. For example, 3.6E7 (10 hours) becomes 5.76E7.
     */
    fun roundMaxValue(f: Float): Float {
        var f2 = 5.76E7f
        if (f > 5.76E7f) {
            f2 = 8.64E7f//超过16小时，绘制时的最大值为24小时
        } else if (!(f > 2.88E7f)) {
            f2 = 2.88E7f//不超过8小时，绘制时的最大值为8小时
        }
        return f2
    }

    suspend fun calculateLastWeekDays(now: Long, start: Long): Int {
        val day = TimeTextUtils.getBeginTime(now, start);
        // Counts whole days between the window start and getBeginTime's result, then subtracts
        // that from 7 with 0 raised to 1, so a gap of 2 days gives 5.
        val startOfTheWeek = (day - start) / (24 * 60 * 60 * 1000);
        val calculateDays = 7 - startOfTheWeek.toInt();
        if (calculateDays == 0) return 1;
        return calculateDays
    }

    /**
     * 计算上周的使用时间与前一周相比的变化比例
     *  @param startOfLast7Days 上周的起始日期
     * */
    fun compareWeekUsage(startOfLast7Days: Long, context: Context): Pair<Boolean, Int> {
        // The first element of each query result is taken as the total foreground time: one query
        // covers the window itself, the other the seven days before it.
        val nowUsageSpan = UsageStatsHelper.queryForegroundStats(
            context, startOfLast7Days, startOfLast7Days + TimeUnit.DAYS.toMillis(7)
        )
        val lastWeekUsageSpan = UsageStatsHelper.queryForegroundStats(
            context, startOfLast7Days - TimeUnit.DAYS.toMillis(7), startOfLast7Days
        )
        val lastWeekTotalUsageTime = nowUsageSpan.first
        val perWeekTotalUsageTime = lastWeekUsageSpan.first
        Logger2.log(
            TAG,
            "lastWeekTotalUsageTime:$lastWeekTotalUsageTime  perWeekTotalUsageTime:$perWeekTotalUsageTime"
        )
        if (lastWeekTotalUsageTime == 0L || perWeekTotalUsageTime == 0L) {
            return Pair(true, 0)
        }
        // Gives the change as a truncated percent of the earlier week: 14 hours against 10 gives
        // 40 and true, and 6 against 10 gives 40 and false.
        val ratio = Math.abs(lastWeekTotalUsageTime - perWeekTotalUsageTime) * 100 / perWeekTotalUsageTime
        return Pair(lastWeekTotalUsageTime > perWeekTotalUsageTime, ratio.toInt())
    }


    fun createDrawInfo(): DrawInfo {
        val drawInfo = DrawInfo()

        //裁剪宽
        drawInfo.rectWidth = 0f
        //Top padding
        drawInfo.topPadding = 0f
        //绘制的最大值
        drawInfo.maxValue = (60 * 60 * 1000).toFloat()

        drawInfo.showDashLine = false
        drawInfo.showAnim = true

        drawInfo.yMaxString = ""
        drawInfo.yMediumString = ""
        drawInfo.yMinString = ""

        drawInfo.defaultColor = "@color/indicator_default"
        drawInfo.top4Color = "@color/indicator_forth"
        drawInfo.top3Color = "@color/indicator_third"
        drawInfo.top2Color = "@color/indicator_second"
        drawInfo.top1Color = "@color/indicator_first"

        drawInfo.backgroundColor = "@color/indicator_background_for_smartengine"

        //让绘制视图占满所有空间
        drawInfo.chartBottomMargin = 0f
        drawInfo.chartEndMargin = 0f
        drawInfo.chartStartMargin = 0f

        drawInfo.type = 3
        // Further chart options are written directly into the object returned by jsonObject.
        val jsonObject = drawInfo.jsonObject
        jsonObject.put("chartChartSpaceColor", "@color/card_background_color")
        jsonObject.put("dashLineColor", "@color/dash_line_color")
        jsonObject.put("wellBeingApkVersion", 140020002)
        jsonObject.put("xMarksVisible", 8)
        jsonObject.put("yMarksVisible", 8)
        jsonObject.put("dividerWidth", 4f)
        return drawInfo
    }

    private companion object {
        private const val TAG = "BrainWeekly2T1CardDataFactory"
    }
}
