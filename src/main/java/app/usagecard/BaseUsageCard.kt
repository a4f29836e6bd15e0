/*
 * Base for every usage card: subclasses provide a card id, a source name and a data pack. The
 * shared helpers attach the tap action and report card exposure under that id.
 */
package app.usagecard

import action.ActionProvider
import android.content.Context
import android.content.Intent
import app.statistics.DigitalUploadStatisticsUtils
import com.oplus.cardwidget.domain.pack.BaseDataPack
import com.oplus.smartenginehelper.dsl.DSLCoder
import com.oplus.smartenginehelper.entity.StartActivityClickEntity

/**
 * 可使用卡片区分的抽象类
 */
abstract class BaseUsageCard {
    companion object {
        private const val PACKAGE_NAME = "com.coloros.talrenix"
    }

    abstract fun getCardId(): Int

    abstract fun createDataPack(): BaseDataPack

    open fun getSourceName(): String {
        return "screen_card"
    }

    /**
     * 设置点击事件，跳转数字均衡主界面
     */
    fun bindClickAction(coder: DSLCoder) {
        // Launches the main screen of the fixed package when the parent1 view is tapped, and
        // NEW_TASK plus CLEAR_TASK start it as a fresh task. The card id and source name travel as
        // params, so a subclass that changes its id must do so before this call.
        val startActivityClickEntity = StartActivityClickEntity()
        startActivityClickEntity.action = ActionProvider.getActionOPlusMain()
        startActivityClickEntity.packageName = PACKAGE_NAME
        startActivityClickEntity.category = Intent.CATEGORY_DEFAULT
        startActivityClickEntity.addFlag(Intent.FLAG_ACTIVITY_NEW_TASK)
        startActivityClickEntity.addFlag(Intent.FLAG_ACTIVITY_CLEAR_TASK)
        startActivityClickEntity.setParams("event_card_click", getCardId().toString())
        startActivityClickEntity.setParams(
            "start_from",
            getSourceName()
        )
        coder.setOnClickStartActivity("parent1", startActivityClickEntity)
    }

    /**
     * 卡片曝光事件上报
     */
    fun logCardShow(context: Context) {
        DigitalUploadStatisticsUtils.uploadStatisticsKeySource(
            context, "event_card_show",
            getCardId()
        )
    }
}
