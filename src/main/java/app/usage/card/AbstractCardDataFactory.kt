package app.usage.card

import android.content.Context
import app.usagecard.BaseUsageCard
import app.usagecard.IndulgeDurationCard
import app.usagecard.IndulgeTypeCard
import app.usagecard.WeeklyTimeCard
import app.usagecard.WeeklyUsageCard
import cardbase.BaseCardData
import carddata.CardData
import carddata.UsageInfoCardData
import com.oplus.cardwidget.domain.pack.BaseDataPack

/**
 * Loads the data of one card type and packs it into the card that shows it. One factory per card
 * type; the card host names the type in the widget code.
 */
abstract class AbstractCardDataFactory {

    abstract val cardType: Int

    abstract suspend fun loadUsageData(context: Context): BaseCardData

    /** The data pack of this factory's card, filled with the usage data loaded now. */
    suspend fun createDataPack(context: Context, widgetCode: String): BaseDataPack =
        createCard(context, loadUsageData(context)).createDataPack()

    private fun createCard(context: Context, data: BaseCardData): BaseUsageCard = when (cardType) {
        TYPE_WEEKLY_CHART -> WeeklyUsageCard(context, data as CardData)
        TYPE_WEEKLY_TIME -> WeeklyTimeCard(context, data as CardData)
        TYPE_INDULGE_DURATION -> IndulgeDurationCard(context, data as UsageInfoCardData)
        else -> IndulgeTypeCard(context, data as UsageInfoCardData)
    }

    companion object {
        const val TYPE_WEEKLY_CHART = 222220074
        const val TYPE_WEEKLY_TIME = 222220075
        const val TYPE_INDULGE_DURATION = 222220078
        const val TYPE_INDULGE_TYPE = 222220079

        private val factories = HashMap<Int, AbstractCardDataFactory>()

        /** The factory of a card type; each type has one. */
        @JvmStatic
        fun getInstance(type: Int): AbstractCardDataFactory = synchronized(factories) {
            factories.getOrPut(type) {
                when (type) {
                    TYPE_WEEKLY_CHART -> BrainWeekly2VariantCardDataFactory()
                    TYPE_WEEKLY_TIME -> BrainWeekly2T1CardDataFactory()
                    TYPE_INDULGE_DURATION -> AppTypeUsageAltCardDataFactory()
                    TYPE_INDULGE_TYPE -> AppTypeUsageCardDataFactory()
                    else -> throw IllegalArgumentException("unknown card type $type")
                }
            }
        }

        @JvmStatic
        fun assetFactory(type: Int): AbstractCardDataFactory = getInstance(type)

        /** The card layout of a card type, under the app's assets. */
        @JvmStatic
        fun getAssetPath(type: Int): String = when (type) {
            TYPE_WEEKLY_CHART -> "card/weekly_usage_card.xml"
            TYPE_WEEKLY_TIME -> "card/weekly_time_card.xml"
            TYPE_INDULGE_DURATION -> "card/indulge_duration_card.xml"
            TYPE_INDULGE_TYPE -> "card/indulge_type_card.xml"
            else -> throw IllegalArgumentException("unknown card type $type")
        }
    }
}
