/*
 * Renders a text-only usage-time card with no chart: createDataPack calls renderCard. With ready
 * data it shows the total time and a label; otherwise it shows "--" placeholders and an open hint.
 * The click binding and the show event run even when cardData is null.
 */
package app.usagecard

import android.content.Context
import carddata.CardData2
import com.coloros.talrenix.R
import com.oplus.cardwidget.domain.pack.BaseDataPack
import com.oplus.smartenginehelper.dsl.DSLCoder

/**
 * 使用时长卡
 */
open class BrainUsageCard(
    private val context: Context,
    private val cardData: CardData2?
) : BaseUsageCard() {
    companion object {}

    override fun getCardId(): Int {
        return 21
    }

    /**
     * Reported as start_from in the click params.
     */
    override fun getSourceName(): String {
        return "ums_card"
    }

    fun renderCard(coder: DSLCoder) {
        cardData?.let {
            if (it.isDataReady()) {
                coder.setTextViewText("total_time", it.getTotalTimeText())
                val string = context.resources.getString(R.string.brain_total_time)
                coder.setTextViewText("brain_usage_time_label", string)

                // The ready state uses the secondary neutral color and the placeholder branch
                // switches the same label to the hint color, so each pack sets the color itself.
                coder.setTextColor(
                    "brain_usage_time_label",
                    "?attr/couiColorSecondNeutral"
                )
            } else {
                val totalTime = context.getString(R.string.app_usage_title_total_time, "--", "--")
                coder.setTextViewText("total_time", totalTime)
                val tint = context.resources.getString(R.string.usage_to_open)
                coder.setTextViewText("brain_usage_time_label", tint)
                coder.setTextColor(
                    "brain_usage_time_label",
                    "?attr/couiColorHintNeutral"
                )
            }
        }
        
        bindClickAction(coder)
        logCardShow(context)
    }

    override fun createDataPack(): BaseDataPack {
        return object : BaseDataPack() {
            override fun onPack(coder: DSLCoder): Boolean {
                renderCard(coder)
                return true
            }
        }
    }
}
