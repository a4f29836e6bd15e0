/*
 * Renders the compact video or game usage card: a formatted total duration, a type icon and a
 * label. renderCard chooses the usage record and sets the card id by app type. It then binds the
 * click action and the show event, which read that id.
 */
package app.usagecard

import android.content.Context
import app.binding.visibility.TimeTextUtils
import carddata.UsageInfoCardData
import com.coloros.talrenix.R
import com.oplus.cardwidget.domain.pack.BaseDataPack
import com.oplus.smartenginehelper.dsl.DSLCoder
import log.Logger2 as Logger

/**
 * 游戏、视频应用使用时长卡片
 * 此卡片对应两个id，视频对应31，游戏对应33
 */
class IndulgeTypeCard(
    private val context: Context,
    private val usageData: UsageInfoCardData?
) : BaseUsageCard() {
    companion object {
        private const val TAG = "BrainIndugle2T1DataPicker"
        private const val TWO_HOURS_MILLIS = 7200000L
        private const val APP_TYPE_VIDEO = 2
        private const val APP_TYPE_GAME = 8
    }

    /**
     * Starts at the game id; any other app type leaves the id, the icon and the label unchanged.
     */
    private var cardId = 33

    override fun getCardId(): Int {
        return cardId
    }

    override fun getSourceName(): String {
        return "ums_card"
    }

    fun renderCard(coder: DSLCoder, cardData: UsageInfoCardData?) {
        Logger.info(TAG, "cardData :$cardData")
        cardData?.let {
            // Only a primary usage strictly above two hours is chosen; at exactly 7,200,000 ms the
            // fallback is used.
            val usageInfo = if (it.getPrimaryUsage().totalUsedMills >
                TWO_HOURS_MILLIS)
                it.getPrimaryUsage()
            else
                it.getFallbackUsage()
            Logger.debug(TAG, "usageInfo :$usageInfo")
            // The total is a single formatted duration string, not split into hour and minute
            // views as on the duration card.
            coder.setTextViewText(
                "total_time",
                TimeTextUtils.formatDuration(context, usageInfo.totalUsedMills)
            )
            when (usageInfo.appType) {
                APP_TYPE_VIDEO -> {
                    // Assigned before bindClickAction and logCardShow so both report 31 for video.
                    cardId = 31
                    setTypeIcon(coder, "@drawable/brain_indugle_video")
                    val videoText = context.getString(R.string.video_type)
                    setTypeLabel(coder, videoText)
                }
                APP_TYPE_GAME -> {
                    cardId = 33
                    setTypeIcon(coder, "@drawable/brain_indugle_game")
                    val gameText = context.getString(R.string.game_type)
                    setTypeLabel(coder, gameText)
                }
            }
        }
        bindClickAction(coder)
        logCardShow(context)
    }

    private fun setTypeIcon(coder: DSLCoder, typeIcon: String) {
        coder.setImageViewResource("brain_indugle_type_icon", typeIcon)
    }

    private fun setTypeLabel(coder: DSLCoder, typeLabel: String) {
        coder.setTextViewText("brain_usage_time_label", typeLabel)
    }

    override fun createDataPack(): BaseDataPack {
        return object : BaseDataPack() {
            override fun onPack(coder: DSLCoder): Boolean {
                renderCard(coder, usageData)
                return true
            }
        }
    }
}
