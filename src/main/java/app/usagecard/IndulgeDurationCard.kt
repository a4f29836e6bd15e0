/*
 * Renders the video or game usage card as separate hour and minute texts plus a
 * share-of-phone-time line. renderCard picks the primary or fallback usage and splits its
 * duration. It sets the label, background, icon and card id by app type. The id is set before
 * bindClickAction and logCardShow, so both report the matching type.
 */
package app.usagecard

import android.content.Context
import android.view.View
import app.binding.visibility.TimeTextUtils
import carddata.UsageInfoCardData
import com.coloros.talrenix.R
import com.oplus.cardwidget.domain.pack.BaseDataPack
import com.oplus.smartenginehelper.dsl.DSLCoder
import log.Logger2 as Logger

/**
 * 游戏、视频应用使用时长卡片
 * 此卡片对应两个id，视频对应32，游戏对应34
 */
class IndulgeDurationCard(
    private val context: Context,
    private val usageData: UsageInfoCardData?
) : BaseUsageCard() {

    companion object {
        private const val TAG = "BrainIndugle2T2DataPicker"
        private const val TWO_HOURS_MILLIS = 7200000L
        private const val ONE_HOUR_MILLIS = 3600000L
        private const val ONE_MINUTE_MILLIS = 60000L
        private const val APP_TYPE_VIDEO = 2
        private const val APP_TYPE_GAME = 8
    }

    /**
     * Starts at the game id and keeps the last chosen value. An app type other than video or game
     * leaves the id, the label, the background and the icon unchanged.
     */
    private var cardId: Int = 34

    override fun getCardId(): Int {
        return cardId
    }

    override fun getSourceName(): String {
        return "ums_card"
    }

    fun renderCard(coder: DSLCoder, cardData: UsageInfoCardData?) {
        Logger.info(TAG, "cardData :$cardData")
        cardData?.let {
            // The primary usage is used only when it is strictly above two hours; at exactly
            // 7,200,000 ms the fallback is chosen.
            val usageInfo = if (it.getPrimaryUsage().totalUsedMills >
                TWO_HOURS_MILLIS)
                it.getPrimaryUsage()
            else
                it.getFallbackUsage()
            Logger.debug(TAG, "usageInfo :$usageInfo")

            // Whole hours and leftover whole minutes, with seconds dropped. 5,400,000 ms gives 1
            // hour 30 minutes, while 7,230,000 ms gives 2 hours 0 minutes and takes the hour-only
            // path.
            val usedTimeAsHour = (usageInfo.totalUsedMills / ONE_HOUR_MILLIS).toInt()
            val usedTimeAsMinute = (usageInfo.totalUsedMills %
                    ONE_HOUR_MILLIS /
                    ONE_MINUTE_MILLIS).toInt()

            if (usedTimeAsMinute == 0) {
                bindHourOnly(coder, usedTimeAsHour)
            } else {
                bindHourMinute(coder, usedTimeAsHour, usedTimeAsMinute)
            }
            // The percent is formatted and inserted into the total-phone-time string.
            val totalUsePhoneTime = context.getString(
                R.string.indulge_card_total_time,
                TimeTextUtils.formatPercent(context, usageInfo.percent)
            )
            setTotalTimeText(coder, totalUsePhoneTime)
            when (usageInfo.appType) {
                APP_TYPE_VIDEO -> {
                    val videoText = context.getString(R.string.video_type)
                    setLabelText(coder, videoText)
                    setCardBackground(coder, "@drawable/indulge_video_report_card_bg")
                    setIconResource(coder, "@drawable/brain_indugle_video")
                    cardId = 32
                }
                APP_TYPE_GAME -> {
                    val gameText = context.getString(R.string.game_type)
                    setLabelText(coder, gameText)
                    setCardBackground(coder, "@drawable/indulge_game_report_card_bg")
                    setIconResource(coder, "@drawable/brain_indugle_game")
                    cardId = 34
                }
            }
        }
        bindClickAction(coder)
        logCardShow(context)
    }

    /**
     * Sets the hour number and its plural unit, chosen by the hour count. It hides the minute view
     * so no minutes from an earlier pack stay on screen.
     */
    fun bindHourOnly(coder: DSLCoder, hour: Int) {
        val hourNumber = context.getString(R.string.hours, hour)
        val hourStr = context.resources.getQuantityString(R.plurals.hours_tip, hour)
        setTextById(coder, "id_hour", hourNumber)
        setVisibilityById(coder, "id_hour", View.VISIBLE)
        setTextById(coder, "id_hour_tips", hourStr)
        setVisibilityById(coder, "id_hour_tips", View.VISIBLE)
        setVisibilityById(
            coder,
            "use_time_for_min",
            View.GONE
        )
    }

    /**
     * Same hour binding as bindHourOnly, plus the minute text made visible. Both paths set
     * visibility explicitly because they share the same views.
     */
    fun bindHourMinute(coder: DSLCoder, hour: Int, minute: Int) {
        val hourNumber = context.getString(R.string.hours, hour)
        val hourStr = context.resources.getQuantityString(R.plurals.hours_tip, hour)
        val minuteNumber = context.getString(R.string.minutes, minute)
        setTextById(coder, "id_hour", hourNumber)
        setVisibilityById(coder, "id_hour", View.VISIBLE)
        setTextById(coder, "id_hour_tips", hourStr)
        setVisibilityById(coder, "id_hour_tips", View.VISIBLE)
        setTextById(
            coder, "use_time_for_min",
            minuteNumber
        )
        setVisibilityById(
            coder, "use_time_for_min",
            View.VISIBLE
        )
    }

    /**
     * This helper and the ones below it each write one fixed view id through the coder.
     */
    fun setCardBackground(coder: DSLCoder, resString: String) {
        coder.setBackground("card_back", resString)
    }

    fun setIconResource(coder: DSLCoder, resString: String) {
        coder.setImageViewResource("brain_indugle_icon", resString)
    }

    fun setLabelText(coder: DSLCoder, text: String) {
        coder.setTextViewText("brain_usage_time_label", text)
    }

    fun setTextById(coder: DSLCoder, id: String, text: String) {
        coder.setTextViewText(id, text)
    }

    fun setVisibilityById(coder: DSLCoder, id: String, visibility: Int) {
        coder.setVisibility(id, visibility)
    }

    fun setTotalTimeText(coder: DSLCoder, text: String) {
        coder.setTextViewText("total_use_phone_time", text)
    }

    /**
     * Each onPack call packs from the usageData passed to the constructor.
     */
    override fun createDataPack(): BaseDataPack {
        return object : BaseDataPack() {
            override fun onPack(coder: DSLCoder): Boolean {
                renderCard(coder, usageData)
                return true
            }
        }
    }
}
