/*
 * Renders a card with id 41 that shows a formatted average time. createDataPack returns a pack
 * whose onPack calls fillCard with the constructor's CardData. fillCard sets the total_time text,
 * then binds the click action and logs a card show.
 */
package app.usagecard

import android.content.Context
import app.binding.visibility.TimeTextUtils
import carddata.CardData
import log.Logger2
import com.oplus.cardwidget.domain.pack.BaseDataPack
import com.oplus.smartenginehelper.dsl.DSLCoder

open class WeeklyTimeCard(
    private val context: Context, private val cardData: CardData?
) : BaseUsageCard() {
    companion object {}
    override fun getCardId() = 41
    override fun getSourceName() = "ums_card"

    fun fillCard(coder: DSLCoder, card: CardData?) {
        Logger2.debug("Type666660002BrainWeekly2T1DataPicker", "cardData :$card")
        // A null card leaves total_time unset, but the click action and the show log still run.
        card?.let {
            coder.setTextViewText("total_time",
                TimeTextUtils.formatDuration(context, it.averageTime()))
        }
        bindClickAction(coder)
        logCardShow(context)
    }

    override fun createDataPack() = object : BaseDataPack() {
        override fun onPack(coder: DSLCoder): Boolean {
            fillCard(coder, cardData)
            return true
        }
    }
}
