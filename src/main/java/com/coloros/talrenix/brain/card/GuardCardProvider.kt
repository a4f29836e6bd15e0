/*
 * Serves a seedling service card whose text comes from string resources. getSeedlingJsonData
 * builds the title, desc and buttonText. onUpdateData pushes that text to the requesting card.
 * configChange pushes it through the first registered card of the service when the locale language
 * changes. The only shared state is currLanguage, which lives in the companion and so spans all
 * instances. onShow writes intelligent data for the children-space event and sends two statistics
 * events, while the other lifecycle callbacks only log.
 */
package com.coloros.talrenix.brain.card

import android.content.Context
import android.content.res.Configuration
import android.os.Bundle
import com.coloros.talrenix.TalreNixApp
import com.coloros.talrenix.R
import com.oplus.pantanal.seedling.SeedlingCardWidgetProvider
import com.oplus.pantanal.seedling.bean.SeedlingCard
import com.oplus.pantanal.seedling.intelligent.IntelligentData
import com.oplus.pantanal.seedling.util.SeedlingTool
import log.Logger2
import org.json.JSONObject
import app.statistics.DigitalUploadStatisticsUtils

class GuardCardProvider : SeedlingCardWidgetProvider() {
    companion object {
        private const val TAG = "GuardCardProvider"

        private const val NUMBER_ZERO = 0

        private const val SEEDLING_DATA_TITLE = "title"
        private const val SEEDLING_DATA_DESC = "desc"
        private const val SEEDLING_DATA_BUTTON_TEXT = "buttonText"

        /**
         * 卡片小组件的serviceId
         */
        private const val SEEDLING_SERVICE_ID = "536872744"

        /**
         * 儿童空间卡片的事件码
         */
        private const val EVENT_CODE_CHILDREN_SPACE = 12102

        /**
         * Last language handled by configChange. It starts empty, so the first call that reports a
         * real language always refreshes the card.
         */
        private var currLanguage = ""

        /**
         * 配置变化
         *
         * @param context Context
         * @param newConfig Configuration
         */
        @JvmStatic
        fun configChange(context: Context, newConfig: Configuration) {
            // Without any locale there is no language to compare, so nothing is stored or updated.
            if (newConfig.locales.isEmpty) {
                Logger2.d(TAG, "configChange: locales is empty")
                return
            }
            val lang: String? = newConfig.locales.get(NUMBER_ZERO)?.language
            Logger2.d(TAG, "configChange: $lang, $currLanguage")
            // For example, a call reporting en after en returns here, while en followed by zh
            // continues and refreshes the card.
            if (currLanguage == lang) {
                // 语言没有变化，无需更新
                return
            }
            // Stored before the card lookup, so the language counts as handled even when the
            // service has no cards. A null language is stored as empty.
            currLanguage = lang ?: ""
            val seedlingTool = SeedlingTool
            // 获取服务卡片列表
            val cardList = seedlingTool.getSeedlingCardMap()[SEEDLING_SERVICE_ID]
            if (!cardList.isNullOrEmpty()) {
                // 取第一个卡片更新
                val firstCard = cardList[NUMBER_ZERO]
                firstCard?.let {
                    seedlingTool.updateAllCardData(it, getSeedlingJsonData(context))
                }
            }

            // Logs null as the size when the service has no card list.
            Logger2.d(TAG, "configChange: SeedlingCard size = ${cardList?.size}")
        }

        /**
         * 配置服务卡片数据(JSON格式)
         *
         * @param context Context
         * @return JSONObject
         */
        @JvmStatic
        fun getSeedlingJsonData(context: Context): JSONObject = JSONObject().apply {
            // Strings are read from resources on each call, so they follow the current locale of
            // the passed context.
            put(SEEDLING_DATA_TITLE, context.resources.getString(R.string.card_guard_title))
            put(SEEDLING_DATA_DESC, context.resources.getString(R.string.card_guard_desc))
            put(SEEDLING_DATA_BUTTON_TEXT,
                context.resources.getString(R.string.card_guard_button_text))
        }
    }

    /**
     * Create, observe, destroy, hide, subscribe and unsubscribe callbacks only log. No state is
     * kept per card.
     */
    override fun onCardCreate(context: Context, seedlingCard: SeedlingCard) {
        Logger2.d(TAG, "onCardCreate: $seedlingCard")
    }

    override fun onCardObserve(context: Context, seedlingCards: MutableList<SeedlingCard>) {
        Logger2.d(TAG, "onCardObserve: $seedlingCards")
    }

    override fun onDestroy(context: Context, seedlingCard: SeedlingCard) {
        Logger2.d(TAG, "onDestroy: $seedlingCard")
    }

    override fun onHide(context: Context, seedlingCard: SeedlingCard) {
        Logger2.d(TAG, "onHide: $seedlingCard")
    }

    override fun onShow(context: Context, seedlingCard: SeedlingCard) {
        // 设置有显示过儿童空间卡片
        val intelligentData = IntelligentData(System.currentTimeMillis(),
            EVENT_CODE_CHILDREN_SPACE, "CHILDREN_SPACE_DATA",
            JSONObject().apply {
                put("has_displayed_card_event", 1)
            })
        SeedlingTool.updateIntelligentData(context, intelligentData)

        // Each show sends two events. One has no parameters and goes through the application
        // context. The other is event_card_show with source 51 and goes through the callback
        // context.
        DigitalUploadStatisticsUtils.uploadStatisticsNoParam(
            TalreNixApp.getAppContext(),
            "event_card_guard_show")
        DigitalUploadStatisticsUtils.uploadStatisticsKeySource(context,
            "event_card_show",
            51)
        Logger2.d(TAG, "onShow: $seedlingCard")
    }

    override fun onSubscribed(context: Context, seedlingCard: SeedlingCard) {
        Logger2.d(TAG, "onSubscribed: $seedlingCard")
    }

    override fun onUnSubscribed(context: Context, seedlingCard: SeedlingCard) {
        Logger2.d(TAG, "onUnSubscribed: $seedlingCard")
    }

    override fun onUpdateData(context: Context, seedlingCard: SeedlingCard, data: Bundle) {
        Logger2.d(TAG, "onUpdateData: $seedlingCard, data = $data")
        // Every request gets the full resource text. The incoming Bundle is only logged and does
        // not change the values sent.
        SeedlingTool.updateData(seedlingCard, getSeedlingJsonData(context))
    }
}
