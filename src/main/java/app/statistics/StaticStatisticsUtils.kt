/*
 * Reports a fixed set of on/off feature states as static statistics, at most about once a day.
 * uploadIfDue asks isUploadDue to compare the current time with a timestamp kept in the settings
 * store. When an upload is due, it stores the new timestamp first, then
 * freshUploadStaticStatistics reads five feature states and sends each one as a type 1/0 event
 * through DigitalUploadStatisticsUtils.
 */
package app.statistics

import android.content.Context
import android.text.format.DateUtils
import app.limit.AppLimitUtil
import app.limit.AppUsageDBUtil
import app.limit.DisableTimeUtils
import app.limit.PhoneUseLimitDBUtil
import app.overview.model.MainModel
import log.Logger2
import tracking.TrackingHelper
import usage.ui.parseLongOrZero

object StaticStatisticsUtils {

    private const val TAG = "StaticStatisticsUtils"

    /**
     * 静态指标 今天未上传 且 当前时间大于静态指标上传时间  进行上传
     * 静态指标 统计，全是开关
     */
    @JvmStatic
    suspend fun uploadIfDue(context: Context) {
        val currentTimeMillis = System.currentTimeMillis()
        //今天没更新过静态指标 且 当前时间大于上传时间 进行更新
        if (isUploadDue(context, currentTimeMillis)) {
            //更新上传 时间
            AppUsageDBUtil.setSettingsValue2(context, "time_stamp_update_static_statistics", currentTimeMillis.toString())
            //刷新 数据
            freshUploadStaticStatistics(context)
        }
    }

    /**
     * 静态指标 今天未上传 且 当前时间大于静态指标上传时间  进行上传
     */
    @JvmStatic
    @Synchronized
    fun isUploadDue(context: Context, currentTimeMillis: Long): Boolean {
        Logger2.logInfo(TAG, "currentTimeMillis $currentTimeMillis isSupportStaticData:${TrackingHelper.isSupported(context)}")
        val lastUploadTime = parseLongOrZero(AppUsageDBUtil.getSettingsValue2(context, "time_stamp_update_static_statistics"))
        //与上次更新时间差 大于一天 或 刷新时间 或 初始时间大于当前时间 刷新 兼容 时间错乱 导致不能上传静态指标
        return currentTimeMillis - lastUploadTime >= DateUtils.DAY_IN_MILLIS || lastUploadTime >= currentTimeMillis
    }

    @JvmStatic
    suspend fun freshUploadStaticStatistics(context: Context) {
        //应用限额 开启和关闭
        val isTimeLimitExist = AppLimitUtil.isTimeLimitExist(context)
        //应用禁用 开启和关闭
        val disabledTimeExist = DisableTimeUtils.isDisabledTimeExist(context)
        //手机限额 开启和关闭
        val phoneUseLimitExist = PhoneUseLimitDBUtil.isPhoneUseLimitExist(context)
        //用户授权 开启和关闭
        val privacyAccepted = MainModel.isPrivacyAccepted()
        //用户口令 密码和绑定修改密码
        val hasPasswordAndNotBind = MainModel.hasPasswordAndNotBound()


        //应用启停
        DigitalUploadStatisticsUtils.uploadKeyTypeSuspend(context, "static_statistics_app_switch", privacyAccepted)
        //应用限额
        DigitalUploadStatisticsUtils.uploadKeyTypeSuspend(context, "static_statistics_app_limit_switch", isTimeLimitExist)
        //禁用时段
        DigitalUploadStatisticsUtils.uploadKeyTypeSuspend(context, "static_statistics_disabled_time_switch", disabledTimeExist)
        //手机限额
        DigitalUploadStatisticsUtils.uploadKeyTypeSuspend(context, "static_statistics_phone_limit_switch", phoneUseLimitExist)
        //设置密码
        DigitalUploadStatisticsUtils.uploadKeyTypeSuspend(context, "static_statistics_psd_set_switch", hasPasswordAndNotBind)

    }

}
