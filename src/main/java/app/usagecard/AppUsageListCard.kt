/*
 * Renders the chart card variant with up to four app rows and a category list under the chart. It
 * plugs into the base card's pack flow through getContentIds, getEmptyIds and fillChartJson. The
 * base class toggles the content and empty views before it calls fillChartJson, so visibility set
 * here overrides that toggle.
 */
package app.usagecard

import android.content.Context
import android.view.View
import carddata.CardData2
import com.oplus.smartenginehelper.dsl.DSLCoder
import org.json.JSONObject

/**
 * 卡片样式为上面图表+下面四个应用及分类的列表展示
 */
class AppUsageListCard(context: Context, cardData: CardData2?) : BaseAssistantCard(context, cardData) {
    override fun getCardId(): Int {
        return 13
    }

    override fun getEmptyIds(): List<String> {
        val emptyIds = ArrayList<String>()
        emptyIds.add("app_usage_empty")
        emptyIds.add("empty_image")
        return emptyIds
    }

    override fun getContentIds(): List<String> {
        return listOf(
            "app_usage_chart",
            "app_list",
            "categories",
            "no_data",
            "space"
        )
    }

    override fun fillChartJson(coder: DSLCoder, cardData: CardData2, jsonObject: JSONObject) {
        coder.setTextViewText("total_time", cardData.getTotalTimeText())
        bindAppList(cardData, coder, 4, View.INVISIBLE)
        jsonObject.put("dividerWidth", 2f)

        // The categories block collapses with GONE when there are no app items, even though the
        // content toggle has just made it visible.
        showViewVisible(
            cardData.getAppItems().isNotEmpty(),
            coder, "categories", View.GONE
        )
        bindCategoryList(coder, cardData, View.INVISIBLE)
    }

    /**
     * Each category item names its own view ids, and hidden items get the given status;
     * fillChartJson passes INVISIBLE so they keep their space.
     */
    fun bindCategoryList(coder: DSLCoder, cardData: CardData2, status: Int) {
        cardData.getCategoryData().getItems().forEach { item ->
            coder.setTextViewText(item.getNameViewId(), item.getNameText())
            coder.setTextViewText(item.getTimeViewId(), item.getTimeText())
            coder.setBackground(item.getBackgroundViewId(), item.getBackgroundRes())
            showViewVisible(item.isVisible(), coder, item.getVisibilityId(), status)
        }
    }
}
