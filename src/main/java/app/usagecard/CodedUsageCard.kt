/*
 * Chart card variant with a four-row app list, whose empty state also shows a middle text view.
 * fillChartJson sets a thinner divider than the other chart cards, writes the total time and binds
 * the rows, leaving unused rows invisible.
 */
package app.usagecard

import android.content.Context
import android.view.View
import carddata.CardData2
import com.oplus.smartenginehelper.dsl.DSLCoder
import org.json.JSONObject

/**
 * 应用使用时长卡片
 */
internal class CodedUsageCard(
    private val context2: Context,
    private val cardData2: CardData2?,
    private val widgetCode: String
) : BaseAssistantCard(context2, cardData2) {

    override fun getCardId(): Int {
        return 12
    }

    override fun getEmptyIds(): List<String> {
        val emptyIds = ArrayList<String>()
        emptyIds.add("app_usage_empty")
        emptyIds.add("middle_empty_text")
        return emptyIds
    }

    override fun getContentIds(): List<String> {
        return listOf(
            "app_usage_chart",
            "no_data",
            "app_list"
        )
    }

    override fun fillChartJson(coder: DSLCoder, cardData: CardData2, jsonObject: JSONObject) {
        jsonObject.put("dividerWidth", 1.5f)
        coder.setTextViewText("total_time", cardData.getTotalTimeText())
        bindAppList(cardData, coder, 4, View.INVISIBLE)
    }
}
