/*
 * Decides what the usage-time entry activity shows at launch, records entry statistics, and
 * schedules an evening guard reminder. resolveEntryAction stores the launching intent and returns
 * a code that openFunctionIntro turns into the guard list dialog, the privacy content dialog, or
 * routeLaunch. routeLaunch then dispatches on the stored intent's action. resolveStartSource also
 * reads that stored intent, so resolveEntryAction must run before either of them or recordEntry.
 * Whether each dialog has been seen is kept as a boolean flag in the "features_show_data"
 * preferences.
 */
package melrelio

import android.app.Application
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import androidx.lifecycle.viewModelScope
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import app.binding.visibility.ActivityRouter
import app.binding.visibility.AppInfoProvider
import app.binding.visibility.CommonUtils
import app.binding.visibility.TimeTextUtils
import app.disabledtime.BaseAppViewModel
import app.limit.GuardDbHelper
import app.overview.model.MainModel
import app.statistics.DigitalUploadStatisticsUtils
import app.statistics.UploadStatisticsHelper
import app.util.DateUtils
import log.Logger2
import com.coloros.talrenix.TalreNixApp
import com.coloros.talrenix.model.AppTimeUsageItemBean
import com.coloros.talrenix.module.main.family.ReminderNotificationWorker
import com.coloros.talrenix.ui.activity.PhoneUseTimeActivity
import java.util.Calendar
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout

class MelreLioViewModel(application: Application) : BaseAppViewModel(application) {

    /**
     * Set only by resolveEntryAction. While it is null, routeLaunch's action switch matches no
     * branch.
     */
    private var intent: Intent? = null

    var currentIndex = 0

    // Statistics source code of the entry point; 6 is the default
    private var startSource = 6

    /**
     * Returns 0 when privacy is already accepted, and 1 when the "source" extra is "seedling" and
     * the guard list dialog flag is unset. Otherwise it returns 0 if the function intro was
     * already seen, else 2. Example: privacy is not accepted, source is "seedling" and the guard
     * flag is set, but the intro flag is unset, so the result is 2.
     */
    fun resolveEntryAction(intent: Intent?): Int {
        this.intent = intent
        if (MainModel.isPrivacyAccepted()) {
            // Marking the intro as seen here makes openFunctionIntro skip the privacy dialog on
            // later launches.
            setFunctionIntroShowState(getApplication(), "has_show_function_intro_dialog")
            return 0
        } else if ("seedling" == CommonUtils.getStringExtraSafe(intent, "source") && !getFunctionIntroShowState(getApplication(), "has_show_guard_list_dialog")) {
            return 1
        } else {
            if (getFunctionIntroShowState(getApplication(), "has_show_function_intro_dialog")) {
                return 0
            }
            return 2
        }
    }

    // True only when an account is present and the device is not bound yet
    private suspend fun checkPassWord(): Boolean {
        val isBinder = GuardDbHelper.isBinder(TalreNixApp.getAppContext())
        val hasAccount = TimeTextUtils.hasNonEmptyIdentifier()
        return hasAccount && !isBinder
    }

    /**
     * Maps the "start_from" extra to a source code and stores it in startSource, which recordEntry
     * uploads. For example, "ums_card" gives 4 and an unknown or missing value gives 6.
     */
    fun resolveStartSource(): Int {
        val startFrom = CommonUtils.getStringExtraSafe(this.intent, "start_from")
        startSource = when (startFrom) {
            "start_from_guard_card" -> {
                1
            }
            "start_from_guard_notify" -> {
                2
            }
            "screen_card" -> {
                3
            }
            "com.android.settings" -> {
                0
            }
            "ums_card" -> {
                4
            }
            else -> {
                6
            }
        }
        // The action fallback runs only when no known "start_from" matched, so an explicit origin
        // wins over the action. Example: no extra plus ACTION_DISABLED_LIST gives 5.
        if (startSource == 6) {
            when (CommonUtils.getIntentAction(intent)) {
                "oplus.intent.action.ACTION_SEARCH_FAMILY_GUARD", "oplus.intent.action.ACTION_PHONE_LIMIT_PAGE", "oplus.intent.action.ACTION_DISABLED_LIST", "oplus.intent.action.ACTION_DISABLED_PAGE", "oplus.intent.action.ACTION_APP_LIMIT_PAGE" -> {
                    startSource = 5
                }
            }
        }
        return startSource
    }

    /**
     * Without privacy acceptance, it initialises the view and opens usage only from the
     * checkPrivacy callback. With acceptance, main-type actions only initialise the view. Every
     * other matched action opens its screen and then falls through to the final initView.
     */
    private fun routeLaunch(activity: PhoneUseTimeActivity, savedInstanceState: Bundle?) {
        if (!MainModel.isPrivacyAccepted()) {
            activity.initView(savedInstanceState)
            activity.checkPrivacy { activity.openUsage() }
            return
        }
        when (intent?.action) {
            "oplus.intent.action.APP_USAGE_MAIN", "android.intent.action.MAIN", "coloros.intent.action.APP_USAGE_MAIN", "oplus.intent.action.ACTION_SEARCH_FAMILY_GUARD" -> {
                if (activity is PhoneUseTimeActivity) {
                    (activity as PhoneUseTimeActivity).initView(savedInstanceState)
                }
                return
            }
            "coloros.intent.action.SINGLE_APP_USAGE", "oplus.intent.action.SINGLE_APP_USAGE" -> {
                val packageName = CommonUtils.getStringExtraSafe(intent, "package_name")
                val appName = AppInfoProvider.getAppName(activity, packageName)
                val appCategory = AppInfoProvider.getAppCategory(packageName)
                val date = DateUtils.formatDate(System.currentTimeMillis())
                val appTimeUsageItemBean = AppTimeUsageItemBean(appName, packageName, 0L, appCategory, 0, 0, date)
                ActivityRouter.openTimeUsageDetail(activity, appTimeUsageItemBean)
            }
            "oplus.intent.action.ACTION_PHONE_LIMIT_PAGE" -> {
                ActivityRouter.openScreenLimit(activity)
            }
            "oplus.intent.action.ACTION_DISABLED_PAGE" -> {
                ActivityRouter.openScreenLimit(activity)
            }
            "oplus.intent.action.ACTION_DISABLED_LIST" -> {
                // Runs in viewModelScope because checkPassWord suspends. Its result is passed as
                // the flag argument to openDisabledTimeSetting.
                viewModelScope.launch {
                    ActivityRouter.openDisabledTimeSetting(activity, checkPassWord(), 65519)
                    Unit
                }
            }
            "oplus.intent.action.ACTION_APP_LIMIT_PAGE" -> {
                ActivityRouter.openScreenLimit(activity)
            }
        }
        // Reached after each secondary action branch and when no action matches, so the activity
        // view is still initialised.
        if (activity is PhoneUseTimeActivity) {
            (activity as PhoneUseTimeActivity).initView(savedInstanceState)
        }
    }

    private fun getPreferences(context: Context): SharedPreferences? {
        // Mode 0 is Context.MODE_PRIVATE.
        return context.getSharedPreferences("features_show_data", 0)
    }

    /**
     * Reads the flag inside runBlocking with a 300 ms timeout. Any exception, including the
     * timeout, is caught and logged and leaves the result false, as does a missing key or null
     * preferences.
     */
    fun getFunctionIntroShowState(context: Context, key: String): Boolean {
        var isShown = false
        runCatching {
            runBlocking {
                withTimeout(300L) {
                    val preferences = getPreferences(context)
                    isShown = preferences != null && preferences.getBoolean(key, false)
                }
            }
        }.onFailure {
            Logger2.error("FeaturesShowModel", "getFunctionIntroShowState error " + it.message)
        }.onSuccess {
            Logger2.info("FeaturesShowModel", "getFunctionIntroShowState success:$isShown")
        }
        return isShown
    }

    /**
     * Only ever writes true, asynchronously through apply, and nothing in this class clears it. If
     * the preferences are null, the chain does nothing.
     */
    fun setFunctionIntroShowState(context: Context, key: String) {
        runCatching {
            getPreferences(context)?.edit()?.putBoolean(key, true)?.apply()
        }.onFailure {
            Logger2.error("FeaturesShowModel", "setFunctionIntroShowState error:" + it.message)
        }.onSuccess {
            Logger2.info("FeaturesShowModel", "setFunctionIntroShowState success")
        }
    }

    /**
     * checkShow comes from resolveEntryAction. Code 1 shows the guard list dialog and uploads the
     * introduce-show event plus a card click with source 51. Codes 0 and 2 both re-read the intro
     * flag: if it is unset, the privacy dialog is shown, otherwise routeLaunch dispatches.
     */
    fun openFunctionIntro(activity: PhoneUseTimeActivity, checkShow: Int, savedInstanceState: Bundle?) {
        if (checkShow == 1) {
            activity.showGuardListDialog()
            DigitalUploadStatisticsUtils.uploadStatisticsNoParam(TalreNixApp.getAppContext(), "event_guard_introduce_show")
            DigitalUploadStatisticsUtils.uploadStatisticsKeySource(TalreNixApp.getAppContext(), "event_card_click", 51)
        } else if (!getFunctionIntroShowState(activity, "has_show_function_intro_dialog")) {
            DigitalUploadStatisticsUtils.uploadStatisticsNoParam(TalreNixApp.getAppContext(), "event_enter_introduce")
            activity.showPrivacyContentDialog()
        } else {
            routeLaunch(activity, savedInstanceState)
        }
    }

    // Schedules the guard reminder for 20:00 today
    fun scheduleGuardReminder() {
        val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as? NotificationManager
        // Nothing is scheduled when the notification service is unavailable or notifications are
        // disabled.
        if (notificationManager != null && notificationManager.areNotificationsEnabled()) {
            val currentTimeMillis = System.currentTimeMillis()
            val instance = Calendar.getInstance()
            // Fields 11 and 12 are Calendar.HOUR_OF_DAY and Calendar.MINUTE, so seconds and
            // milliseconds keep their current values.
            instance.set(11, 20)
            instance.set(12, 0)
            // After 20:00 this time has already passed today, so the reminder goes to 20:00 tomorrow.
            if (instance.timeInMillis <= currentTimeMillis) instance.add(Calendar.DAY_OF_YEAR, 1)
            // Example: at 15:00 the delay is about 5 h, and at 21:30 it is about 22.5 h after the
            // day is advanced.
            val timeInMillis = instance.getTimeInMillis()
            // Each call enqueues a separate one-time request under the same tag, and none is
            // replaced.
            val request = OneTimeWorkRequest.Builder(ReminderNotificationWorker::class.java).addTag("GuardReminderNotification").setInitialDelay(timeInMillis - currentTimeMillis, TimeUnit.MILLISECONDS).build()
            WorkManager.getInstance(TalreNixApp.getAppContext()).enqueue(request)
        }
    }

    /**
     * An openType of 2 takes precedence over a card click. A card click uploads open type 1 plus
     * its card source, and anything else uploads 0. The entry source then comes from the intent
     * stored by resolveEntryAction, not from this argument. The method always returns true.
     */
    @JvmName(name = "recordEntry")
    fun recordEntry(intent: Intent?): Boolean {
        val intentAction = CommonUtils.getIntentAction(intent)
        val openType = CommonUtils.getIntExtraSafe(intent, "digital_open_type", 0)
        val cardType = CommonUtils.getIntExtraSafe(intent, "event_card_click", -1)
        Logger2.debug("FeaturesShowModel", "onCreate action is $intentAction ,type:$openType cardType:$cardType")
        if (openType == 2) {
            UploadStatisticsHelper.uploadDigitalOpenMain(TalreNixApp.getAppContext(), 2)
        } else if (cardType != -1) {
            UploadStatisticsHelper.uploadDigitalOpenMain(TalreNixApp.getAppContext(), 1)
            DigitalUploadStatisticsUtils.uploadStatisticsKeySource(context, "event_card_click", cardType)
        } else {
            UploadStatisticsHelper.uploadDigitalOpenMain(TalreNixApp.getAppContext(), 0)
        }
        resolveStartSource()
        DigitalUploadStatisticsUtils.uploadStatisticsKeySource(context, "event_enter_home", startSource)
        return true
    }

    companion object {
        /**
         * Held in the companion, so a single value is shared by all instances and changed only
         * through updateStateFlag.
         */
        private var stateFlag = false

        fun updateStateFlag(value: Boolean) {
            stateFlag = value
        }
    }

}
