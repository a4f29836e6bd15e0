/*
 * Chart card variant with no app list, only the chart and a spacer. fillChartJson sets a 2f
 * divider and the plain total time, and the click source is reported as ums_card.
 */
package app.usagecard

import android.content.Context
import carddata.CardData2
import com.oplus.smartenginehelper.dsl.DSLCoder
import org.json.JSONObject

/**
 * 使用时长卡
 */
open class UsageTimeCard(
    context: Context,
    cardData: CardData2?
) : BaseAssistantCard(context, cardData) {

    override fun getCardId(): Int {
        return 22
    }

    override fun getSourceName(): String {
        return "ums_card"
    }

    override fun getContentIds(): List<String> {
        return listOf(
            "app_usage_chart",
            "space"
        )
    }

    override fun fillChartJson(coder: DSLCoder, cardData: CardData2, jsonObject: JSONObject) {
        jsonObject.put("dividerWidth", 2f)
        coder.setTextViewText("total_time", cardData.getTotalTimeText())
    }
}
