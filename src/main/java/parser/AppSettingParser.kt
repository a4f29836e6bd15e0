package parser

import android.content.Context
import com.coloros.talrenix.model.http.entity.AppSettingInfo
import com.google.gson.Gson
import log.Logger2

/**
 * Reads the app setting that the guard app sends as request_meta_data (the JSON of
 * AppSettingInfo.AppSetting). Malformed input gives an empty setting.
 */
object AppSettingParser {
    @JvmStatic
    fun parse(context: Context, json: String?): AppSettingInfo.AppSetting =
        try {
            Gson().fromJson(json, AppSettingInfo.AppSetting::class.java) ?: AppSettingInfo.AppSetting()
        } catch (e: Exception) {
            Logger2.w("AppSettingParser", "parse $e")
            AppSettingInfo.AppSetting()
        }
}
