/*
 * Renders the weekly usage card in one of two layouts, one with the app usage chart and one with
 * an increase/reduce comparison. When packing, onPack passes the constructor's CardData to
 * fillWeeklyCard. That method sets view visibility, writes the average time into both text views,
 * and fills either the comparison or the chart. It then binds the click action and logs a card
 * show. The card id is mutable: it starts at 34 and fillWeeklyCard sets it to 42 or 43, so
 * getCardId depends on whether packing has run and which layout it chose.
 */
package app.usagecard

import android.content.Context
import android.view.View
import com.coloros.talrenix.R
import app.binding.visibility.TimeTextUtils
import carddata.CardData
import app.feature.FeatureFlags
import log.Logger2
import com.oplus.cardwidget.domain.pack.BaseDataPack
import com.oplus.smartenginehelper.dsl.DSLCoder
import com.oplus.smartenginehelper.entity.appusage.DrawInfo

class WeeklyUsageCard(
    private val context: Context, private val cardData: CardData?
) : BaseUsageCard() {
    companion object
    /**
     * Overwritten by each fillWeeklyCard call, so getCardId returns 34 only before the first fill.
     */
    private var type: Int = 34

    override fun getCardId(): Int = type
    override fun getSourceName() = "ums_card"

    /**
     * Both getters build a fresh list on each access. chartIds are the views made visible when
     * hasChart is false, and noChartIds those made visible when it is true.
     */
    private val chartIds get() = listOf("weekly_avg_time_text_for_chart", "app_usage_chart")
    private val noChartIds get() = listOf("brain_weekly_bg_image","weekly_avg_time_text_no_chart", "no_chart","increase_reduce_percent_format",
        "increase_reduce_status", "increase_reduce_percent_number","increase_reduce_percent_label","total_use_phone_time")

    fun fillWeeklyCard(coder: DSLCoder, card: CardData?) {
        // A null card counts as no chart, so it gets the chart layout with an empty DrawInfo and
        // an average time of 0.
        val hasChart = card?.hasChart() ?: false
        setChartVisibility(hasChart, coder)
        val avgTime = card?.averageTime() ?: 0L
        val formatted = TimeTextUtils.formatDuration(context, avgTime)
        // Both average-time views get the same text, and only the visibility set above decides
        // which one shows.
        coder.setTextViewText("weekly_avg_time_text_for_chart", formatted)
        coder.setTextViewText("weekly_avg_time_text_no_chart", formatted)
        // type is set after the views are bound: 42 for the comparison layout, 43 for the chart
        // layout.
        if (hasChart) {
            bindIncreaseReduce(card?.increaseReduce() ?: Pair(true, 10), coder, context)
            type = 42
        } else {
            coder.setAppUsageDrawInfo(
                "app_usage_chart", card?.appUsageDrawInfo() ?: DrawInfo()
            )
            type = 43
        }
        bindClickAction(coder)
        logCardShow(context)
    }

    /**
     * Pair.first selects increase (true: error colour, increase title and background) or reduce
     * (false: success colour, reduce title and background), and Pair.second is the percent shown.
     * Example: Pair(false, 15) gives the reduce title in success colour, formatPercent of 15 in
     * the format view, and 15 in the number view.
     */
    private fun bindIncreaseReduce(
        increaseReduce: Pair<Boolean, Int>, coder: DSLCoder, context: Context
    ) {
        val statusText: String
        if (increaseReduce.first) {
            statusText = context.getString(R.string.common_used_for_title_increase)
            coder.setTextColor("increase_reduce_percent_number", "?attr/couiColorError")
            coder.setTextColor("increase_reduce_percent_label", "?attr/couiColorError")
            coder.setTextColor("increase_reduce_percent_format", "?attr/couiColorError")
            coder.setTextViewText("increase_reduce_status", statusText)
            coder.setBackground("brain_weekly_bg_image", "@drawable/brain_weekly_increase")
        } else {
            statusText = context.getString(R.string.common_used_for_title_reduce)
            coder.setTextColor("increase_reduce_percent_number", "?attr/couiColorSuccess")
            coder.setTextColor("increase_reduce_percent_label", "?attr/couiColorSuccess")
            coder.setTextColor("increase_reduce_percent_format", "?attr/couiColorSuccess")
            coder.setTextViewText("increase_reduce_status", statusText)
            coder.setBackground("brain_weekly_bg_image", "@drawable/brain_weekly_reduce")
        }
        coder.setTextViewText("increase_reduce_percent_format", TimeTextUtils.formatPercent(context, increaseReduce.second))
        // The flag picks which percent display is visible: the separate number and label views, or
        // the single formatted view. The hidden ones are INVISIBLE, so they keep their layout
        // space.
        if (FeatureFlags.isEnabled()) {
            coder.setVisibility("increase_reduce_percent_number", View.VISIBLE)
            coder.setVisibility("increase_reduce_percent_label", View.VISIBLE)
            coder.setVisibility("increase_reduce_percent_format", View.INVISIBLE)
        } else {
            coder.setVisibility("increase_reduce_percent_format", View.VISIBLE)
            coder.setVisibility("increase_reduce_percent_number", View.INVISIBLE)
            coder.setVisibility("increase_reduce_percent_label", View.INVISIBLE)
        }
        // Written regardless of the flag, so the number view holds the raw integer that the format
        // view renders through formatPercent.
        coder.setTextViewText("increase_reduce_percent_number", increaseReduce.second.toString())
    }

    fun setChartVisibility(show: Boolean, coder: DSLCoder) {
        // When the flag is set, the increase/reduce views take the place of the usage chart
        val chartVis = if (show) View.INVISIBLE else View.VISIBLE
        val noChartVis = if (show) View.VISIBLE else View.INVISIBLE
        chartIds.forEach { coder.setVisibility(it, chartVis) }
        noChartIds.forEach { coder.setVisibility(it, noChartVis) }
    }

    override fun createDataPack() = object : BaseDataPack() {
        override fun onPack(coder: DSLCoder): Boolean {
            // Every pack of this instance fills from the same CardData given to the constructor.
            Logger2.debug("Type666660002BrainWeekly2T1DataPicker", "cardData :$cardData")
            fillWeeklyCard(coder, cardData)
            return true
        }
    }
}
