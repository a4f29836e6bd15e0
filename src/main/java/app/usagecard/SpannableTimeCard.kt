/*
 * Chart card variant whose total time is sent as spannable JSON with every digit enlarged.
 * fillChartJson clears the chart's Y medium string and builds the span list with appendSpans. It
 * then sets the result as custom text data instead of plain text.
 */
package app.usagecard

import android.content.Context
import carddata.CardData2
import com.oplus.smartenginehelper.dsl.DSLCoder
import log.Logger2 as Logger
import org.json.JSONArray
import org.json.JSONObject

/**
 * 总时长中数字放大显示的卡片样式
 */
open class SpannableTimeCard(
    context: Context,
    cardData: CardData2?
) : BaseAssistantCard(context, cardData) {
    private companion object {
        private const val TAG = "AssistantSmallDataPicker"
        private const val FONT_SIZE_DEFAULT_SCALE = 1.5f
    }

    override fun getCardId(): Int {
        return 11
    }

    override fun getContentIds(): List<String> {
        return listOf(
            "app_usage_chart",
            "space"
        )
    }

    override fun fillChartJson(coder: DSLCoder, cardData: CardData2, jsonObject: JSONObject) {
        jsonObject.put("dividerWidth", 2f)
        val totalTime = cardData.getTotalTimeText()

        cardData.getChartData().setYMediumString("")

        val jsonSpannable = JSONObject()
        jsonSpannable.put("type", "SpannableString")
        jsonSpannable.put("text", totalTime)
        val jsonArray = JSONArray()
        appendSpans(totalTime, jsonArray)
        jsonSpannable.put("span", jsonArray)
        coder.setCustomData("total_time", "text", jsonSpannable)

        Logger.debug(TAG, "SpannableString:$jsonSpannable")
    }

    /**
     * Adds one relative-size span per digit, each covering one character at scale 1.5. For "2h
     * 15m" the spans cover indexes 0 to 1, 3 to 4 and 4 to 5, and non-digits get none. An empty
     * string yields an empty array.
     */
    fun appendSpans(totalTime: String, jsonArray: JSONArray) {
        var index = 0
        for ((i, char) in totalTime.withIndex()) {
            index = i + 1
            if (char.isDigit()) {
                val json = JSONObject()
                json.put("spanned", 33)
                json.put("start", i)
                json.put("end", index)
                json.put("type", "relative")
                json.put("scale", FONT_SIZE_DEFAULT_SCALE)
                jsonArray.put(json)
            }
        }
    }
}
