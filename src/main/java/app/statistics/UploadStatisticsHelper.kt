/*
 * Every public method is a @JvmStatic wrapper that fixes an event id and the key of each value,
 * then hands them to the private upload. That method turns the values into a string map on the
 * caller's thread and launches the send in a GlobalScope coroutine on Dispatchers.IO. No state is
 * shared between calls beyond the constants, and no call order is needed.
 */
package app.statistics

import android.content.Context
import android.util.ArrayMap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import log.Logger2
import tracking.TrackingHelper

/**
 * The app's usage statistics: each upload names one event and sends its values as strings through
 * TrackingHelper, off the caller's thread; a failure is logged and never reaches the caller. A null
 * context sends nothing.
 */
object UploadStatisticsHelper {

    private const val TAG = "UploadStatisticsHelper"

    /** The app id every event of this app is filed under. */
    private const val APP_ID = "2018001"

    /**
     * Each pair becomes one map entry whose value is value.toString(). A null value is sent as the
     * text "null", a Boolean as "true" or "false", and a number as its decimal text. For example,
     * uploadSingleAppDetails(ctx, null, 1500L, "main") sends app_name "null", used_mills "1500"
     * and source "main".
     */
    private fun upload(context: Context?, eventId: String, vararg params: Pair<String, Any?>) {
        // Only the application context is captured by the launched coroutine, not the context that
        // was passed in.
        val appContext = context?.applicationContext ?: return
        val values = ArrayMap<String, String>()
        // A repeated key would keep only its last value, since each assignment to the ArrayMap
        // replaces the earlier one.
        params.forEach { (key, value) -> values[key] = value.toString() }
        // The coroutine is not tied to any lifecycle and is never cancelled here. The method
        // returns before trackEvent runs.
        GlobalScope.launch(Dispatchers.IO) {
            // runCatching catches any Throwable that trackEvent throws, so a failed send ends in
            // the log and not in the coroutine's exception handling.
            runCatching {
                TrackingHelper.trackEvent(appContext, APP_ID, eventId, values)
            }.onFailure {
                // The log line holds the event id, the values that were sent and the caught
                // throwable.
                Logger2.logError(TAG, "upload $eventId $values $it")
            }
        }
    }

    @JvmStatic
    fun uploadAppStart(context: Context?) = upload(context, "event_app_start")

    @JvmStatic
    fun uploadDigitalOpenMain(context: Context?, source: Int) =
        upload(context, "event_open_main", "source" to source)

    @JvmStatic
    fun uploadStatisticsSummaryEnter(context: Context?) = upload(context, "event_summary_enter")

    @JvmStatic
    fun uploadClickDay(context: Context?) = upload(context, "event_click_day")

    @JvmStatic
    fun uploadClickWeek(context: Context?) = upload(context, "event_click_week")

    @JvmStatic
    fun uploadDayStatistics(context: Context?) = upload(context, "event_day_statistics")

    @JvmStatic
    fun uploadWeekStatistics(context: Context?) = upload(context, "event_week_statistics")

    @JvmStatic
    fun uploadSingleAppDetails(context: Context?, appName: String?, usedMills: Long, source: String) =
        upload(context, "event_single_app_details", "app_name" to appName, "used_mills" to usedMills, "source" to source)

    @JvmStatic
    fun uploadMainAppLimitClick(context: Context?) = upload(context, "event_main_app_limit_click")

    @JvmStatic
    fun uploadMainAppDisabledClick(context: Context?) = upload(context, "event_main_app_disabled_click")

    @JvmStatic
    fun uploadFocusModeClick(context: Context?) = upload(context, "event_focus_mode_click")

    @JvmStatic
    fun uploadOpenAppLimitSwitch(context: Context?, open: Boolean) =
        upload(context, "event_app_limit_switch", "open" to open)

    /**
     * Only the list's size is sent and none of its elements. For example, a list of three apps
     * gives "count" → "3".
     */
    @JvmStatic
    fun uploadBatchLimitEvent(context: Context?, apps: List<*>) =
        upload(context, "event_batch_limit", "count" to apps.size)

    /**
     * adaptNightMode is sent under the key "night_mode", and weekdays is sent as its text, or
     * "null" when it is null.
     */
    @JvmStatic
    fun uploadFromMainAppSetting(
        context: Context?, appName: String?, limitValue: Int, adaptNightMode: Boolean, setType: Int, weekdays: String?
    ) = upload(
        context, "event_main_app_setting", "app_name" to appName, "limit_value" to limitValue,
        "night_mode" to adaptNightMode, "set_type" to setType, "weekdays" to weekdays
    )

    @JvmStatic
    fun uploadAppSetting(context: Context?, appPackage: String?, setting: String?) =
        upload(context, "event_app_setting", "app_package" to appPackage, "setting" to setting)

    @JvmStatic
    fun uploadAppDelay(context: Context?, delay: String?) = upload(context, "event_app_delay", "delay" to delay)

    @JvmStatic
    fun uploadDelayLimit(context: Context?, appName: String?, choice: Int) =
        upload(context, "event_delay_limit", "app_name" to appName, "choice" to choice)

    @JvmStatic
    fun uploadStopTime(context: Context?, whiteList: String?, stopTime: String?, days: String?) =
        upload(context, "event_stop_time", "white_list" to whiteList, "stop_time" to stopTime, "days" to days)

    @JvmStatic
    fun uploadBlockSwitchClick(context: Context?) = upload(context, "event_block_switch_click")

    @JvmStatic
    fun uploadUsableAllTimeClick(context: Context?) = upload(context, "event_usable_all_time_click")

    @JvmStatic
    fun uploadAppUsableAllTime(context: Context?, appName: String?) =
        upload(context, "event_app_usable_all_time", "app_name" to appName)

    @JvmStatic
    fun uploadCloseAppClick(context: Context?) = upload(context, "event_close_app_click")

    /**
     * The dialog's answer goes out as "confirmed" → "true" or "false".
     */
    @JvmStatic
    fun uploadCloseAppDialogButtons(context: Context?, confirmed: Boolean) =
        upload(context, "event_close_app_dialog", "confirmed" to confirmed)

    @JvmStatic
    fun uploadOpenApp(context: Context?, open: Boolean) = upload(context, "event_open_app", "open" to open)

    @JvmStatic
    fun uploadSetPwdSuccess(context: Context?) = upload(context, "event_set_password_success")

    /**
     * The type is sent as its decimal text under the key "type".
     */
    @JvmStatic
    fun uploadPlaceholder(context: Context?, type: Int) = upload(context, "event_placeholder", "type" to type)
}
