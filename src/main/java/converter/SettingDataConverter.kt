package converter

import com.coloros.talrenix.model.http.entity.AppSettingInfo
import com.coloros.talrenix.model.http.entity.UploadUseSettingInfo

/**
 * Turns an edited limit into the setting data that is stored and sent: one entry for the selected
 * weekdays (mask) with rounds, hours and minutes.
 */
object SettingDataConverter {
    @JvmStatic
    fun convert(info: UploadUseSettingInfo): List<AppSettingInfo.AppSetting.SettingData> =
        listOf(AppSettingInfo.AppSetting.SettingData(info.weekdayIntBits, info.roundNum, info.activeHour, info.activeMinute))
}
