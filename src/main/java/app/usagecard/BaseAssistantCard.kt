/*
 * Builds the shared data pack for the chart-based usage cards: createDataPack wraps packCard,
 * which toggles the content and empty views by data readiness. It then either renders the chart or
 * writes placeholder texts, and it always binds the click action and logs a show event. Subclasses
 * supply the view id lists and fillChartJson. renderChart calls fillChartJson before it sends the
 * chart JSON, so whatever a subclass adds reaches the chart.
 */
package app.usagecard

import android.content.Context
import android.view.View
import app.binding.visibility.OSVersionUtil
import app.binding.visibility.TimeTextUtils
import carddata.CardData2
import com.coloros.talrenix.R
import com.coloros.talrenix.model.AppTimeUsageItemBean
import com.oplus.cardwidget.domain.pack.BaseDataPack
import com.oplus.smartenginehelper.dsl.DSLCoder
import log.Logger2 as Logger
import org.json.JSONObject

/**
 * 基于Assistant类型历史卡片展示的抽象封装类
 */
abstract class BaseAssistantCard(
    private val context: Context,
    private val cardData: CardData2?
) : BaseUsageCard() {
    companion object {
        private const val TAG = "BaseAssistantDataPacker"
        private const val SMART_ENGINE_TAG = "SmartEngine-TAG"
    }

    abstract fun getContentIds(): List<String>

    abstract fun fillChartJson(coder: DSLCoder, cardData: CardData2, jsonObject: JSONObject)

    open fun getEmptyIds(): List<String> {
        val emptyIds = ArrayList<String>()
        emptyIds.add("app_usage_empty")
        return emptyIds
    }

    override fun createDataPack(): BaseDataPack {
        return object : BaseDataPack() {
            override fun onPack(coder: DSLCoder): Boolean {
                packCard(coder, cardData)
                return true
            }
        }
    }

    /**
     * Binds one row numbered from 1; ids such as app_usage_time_2 are built from itemId. The pair
     * holds the usage bean and an optional icon resource, and a null icon falls back to the
     * default app icon.
     */
    fun bindAppItem(coder: DSLCoder, itemId: Int, appTimeUsageItemBean: Pair<AppTimeUsageItemBean, String?>) {
        val usageTimeViewId = "app_usage_time_$itemId"
        val iconViewId = "app_usage_icon_$itemId"
        val nameViewId = "app_name_$itemId"

        val formatDuration = TimeTextUtils.formatDuration(context, appTimeUsageItemBean.first.appUsedMills)
        Logger.info(TAG, "textViewId $usageTimeViewId $formatDuration")

        coder.setTextViewText(usageTimeViewId, formatDuration)
        coder.setVisibility(usageTimeViewId, View.VISIBLE)
        coder.setTextViewText(nameViewId, appTimeUsageItemBean.first.appName)
        appTimeUsageItemBean.second?.let {
            coder.setImageViewResource(iconViewId, it)
        } ?: coder.setImageViewResource(iconViewId, R.drawable.default_app_icon_show)
    }

    /**
     * Binds the first constant rows from the app items. With constant 4 and two items, app_info_1
     * and app_info_2 are bound and shown, while app_info_3 and app_info_4 get the passed
     * visibility.
     */
    fun bindAppList(cardData: CardData2, coder: DSLCoder, constant: Int, visibility: Int) {
        val appItems = cardData.getAppItems()
        for (i in 0 until constant) {
            val appInfoViewId = "app_info_" + (i + 1)
            val targetVisibility: Int
            if (appItems.size > i) {
                bindAppItem(coder, i + 1, appItems[i])
                targetVisibility = View.VISIBLE
            } else {
                targetVisibility = visibility
            }
            coder.setVisibility(appInfoViewId, targetVisibility)
        }
    }

    /**
     * When data is true, content ids are shown and empty ids are hidden; when it is false, the
     * reverse happens, and hidden views use INVISIBLE.
     */
    open fun showCardContent(coder: DSLCoder, data: Boolean) {
        getContentIds().forEach { showViewVisible(data, coder, it) }
        getEmptyIds().forEach { showViewVisible(!data, coder, it) }
    }

    /**
     * Hidden views default to INVISIBLE and keep their layout space; pass GONE to collapse them.
     */
    fun showViewVisible(data: Boolean, coder: DSLCoder, id: String, status: Int = View.INVISIBLE) {
        coder.setVisibility(id, if (data) View.VISIBLE else status)
        Logger.debug(SMART_ENGINE_TAG, "card_id == $id open = $data")
    }

    /**
     * A null cardData skips all view binding, but the click action and the show event still run.
     */
    open fun packCard(coder: DSLCoder, cardData: CardData2?) {
        Logger.debug(TAG, "cardData :$cardData")
        cardData?.let {
            showCardContent(coder, it.isDataReady())
            if (it.isDataReady()) {
                renderChart(coder, it)
            } else {
                // Without ready data, the total-time string gets "--" for both format arguments
                // and goes to both the normal and the empty total-time views.
                val totalTime = context.getString(R.string.app_usage_title_total_time, "--", "--")
                coder.setTextViewText("total_time", totalTime)
                coder.setTextViewText("total_time_empty", totalTime)

                val openText = when {
                    OSVersionUtil.isAtLeastAndroid14() -> context.getString(R.string.usage_to_open)
                    else -> context.getString(R.string.usage_unopened_state)
                }
                coder.setTextViewText("open_txt", openText)
            }
        }
        bindClickAction(coder)
        logCardShow(context)
    }

    private fun renderChart(coder: DSLCoder, cardData: CardData2) {
        val drawData = cardData.getChartData().jsonObject
        fillChartJson(coder, cardData, drawData)
        // no_data becomes visible only when total usage is exactly zero; otherwise it is
        // INVISIBLE.
        showViewVisible(cardData.getTotalUsedMills() == 0L, coder, "no_data")
        drawData.put("chartChartSpaceColor", "@color/card_background_color")
        drawData.put("dashLineColor", "@color/dash_line_color")
        drawData.put("wellBeingApkVersion", 140020002)
        // Sent last so the JSON carries both the subclass fields and the color keys.
        coder.setCustomData("app_usage_chart", "draw", drawData)
    }
}
