/*
 * Keeps the dwb on/off switch, and moves the user's settings aside while it is off. The flag is
 * cached in this object and also kept in the AppUsageDBUtil settings store. Closing goes from
 * tryCloseApp through a confirmation dialog and an optional password check to closeApp. closeApp
 * clears the flag, stores a JSON copy of the settings in SpHelper under "dwb_close_data", then
 * wipes the settings. restoreUserSettings writes that copy back and deletes it, and dialogs are
 * tracked by caller-chosen id in closeDialogs.
 */
package app.overview.model

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import androidx.appcompat.app.AlertDialog
import app.brain.rule.RuleProcessorFactory
import app.cache.CacheManager
import app.dialog.BottomWarningDialogBuilder
import app.filter.AppInfoCache
import app.limit.AppLimitUtil
import app.limit.AppUsageDBUtil
import app.limit.DisableTimeUtils
import app.limit.GuardDbHelper
import app.limit.PhoneUseLimitDBUtil
import app.statistics.DigitalUploadStatisticsUtils
import app.statistics.UploadStatisticsHelper
import prepare.PrepareHelper
import preference.SpHelper
import com.coloros.talrenix.TalreNixApp
import com.coloros.talrenix.R
import com.coloros.talrenix.model.entities.CloseDwbData
import com.coloros.talrenix.model.entities.DwbSettings
import com.coloros.talrenix.model.http.entity.AppSettingInfo
import com.coloros.talrenix.model.http.entity.UploadUseSettingInfo
import com.coloros.talrenix.module.setting.PasswordVerifyActivity
import com.google.gson.Gson
import converter.SettingDataConverter
import event.DwbStateEvent
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import livedata.bus.LiveDataBus
import password.ScreenLimitPassWordUtil
import log.Logger2
import usage.data.UsageRepository
import java.lang.ref.WeakReference

object MainModel {
    private val gson: Gson by lazy {
        Gson()
    }

    /**
     * Starts true so that the first isDwbOpen call reads the stored value; once false, it is not
     * reread until setDwbOpen(true).
     */
    private var dwbOpen = true

    /**
     * 从关闭状态重新开启的时间
     */
    private var lastRestartTime = 0L

    /**
     * Returns the cached value, which stays 0 until loadState or recordCloseTime sets it.
     */
    fun getRestartTime(): Long {
        return lastRestartTime
    }

    /**
     * 按id存储关闭幸福空间的提示dialog
     */
    private val closeDialogs: MutableMap<Int, AlertDialog> = mutableMapOf()

    /**
     * True only when a non-empty password is stored and the guard service is not bound as admin;
     * onConfirmClose uses it to require a password check before closing.
     */
    @JvmStatic
    fun hasPasswordAndNotBound(): Boolean {
        val hasPd = !TextUtils.isEmpty(ScreenLimitPassWordUtil.getPassWord())
        val notBind = !GuardDbHelper.isAdmin(TalreNixApp.getAppContext())
        Logger2.d("MainModel", "hasPassword:$hasPd;notBind:$notBind")
        return hasPd && notBind
    }

    /**
     * The dialog is dismissed and the usage cache cleared on the calling thread, but the flag
     * change, copy and wipe run on an IO coroutine, so the settings may still exist when this
     * returns.
     */
    @JvmStatic
    fun closeApp(dialogId: Int) {
        Logger2.i("MainModel",  "closeApp")
        dismissCloseDialog(dialogId)
        // 清除内存中的统计数据
        UsageRepository.getInstance().clearCache()
        GlobalScope.launch(Dispatchers.IO) {
            setDwbOpen(false)
            val isBind = GuardDbHelper.isAdmin(TalreNixApp.getAppContext())
            Logger2.i("MainModel",  "closeApp() isBind = $isBind")
            // When the guard service is bound as admin, settings are neither copied nor cleared,
            // matching restoreUserSettings(), which also skips restoring while bound. Settings
            // whose copy could not be stored are kept.
            if (!isBind && saveUserSettingsCopy()) {
                prepareSettings()
            }
            // Posted whether or not the settings were copied and cleared.
            LiveDataBus.post("OpenCloseDwbEvent", DwbStateEvent(false))
        }
    }

    /**
     * 检查功能是否开启，以及用户隐私协议和联网授权的同意状态
     */
    @JvmStatic
    fun isPrivacyAccepted(): Boolean {
        val context = TalreNixApp.getAppContext()
        val mPrivacyStatus = AppUsageDBUtil.getSettingsState(context, "main_privacy_user_agree")
        val mNetworkStatus = AppUsageDBUtil.getSettingsState(context, "main_ask_network_user_agree")
        Logger2.d("MainModel", " mPrivacyStatus is $mPrivacyStatus " + "mNetworkStatus is $mNetworkStatus")
        // Both agreement settings are read even when the cached flag is already false.
        return isDwbOpen() && mPrivacyStatus && mNetworkStatus
    }

    @JvmStatic
    fun isDwbOpen(): Boolean {
        // Only an open state is reread: a stored false is picked up, but a cached false stays
        // until setDwbOpen(true).
        if (dwbOpen) {
            loadState()
        }

        return dwbOpen
    }

    @JvmStatic
    @Synchronized
    private fun loadState() {
        val context = TalreNixApp.getAppContext()
        dwbOpen = AppUsageDBUtil.getSettingsState(context, "dwb_open")

        val time = AppUsageDBUtil.getSettingsValue2(context, "restart_time_from_close")
        // An empty stored value gives 0; a non-numeric one makes toLong throw
        // NumberFormatException.
        lastRestartTime = if (TextUtils.isEmpty(time)) 0 else time.toLong()
    }

    /**
     * Synchronized with loadState, so a reload cannot interleave with this write of the flag.
     */
    @JvmStatic
    @Synchronized
    fun setDwbOpen(open: Boolean) {
        val context = TalreNixApp.getAppContext()
        dwbOpen = open
        AppUsageDBUtil.setSettingsBoolean(context, "dwb_open", open)
        // Opening stamps the restart time; closing stops the usage-time switch processor if the
        // factory returns one.
        if (open) {
            recordCloseTime()
        } else {
            RuleProcessorFactory.createAppUsageTimeSwitchProcessor(TalreNixApp.getAppContext())?.stop()
        }
    }

    /**
     * Removes the entry even when the dialog is already hidden, so the dismiss listener can call
     * this safely after a dismiss.
     */
    @JvmStatic
    fun dismissCloseDialog(dialogId: Int) {
        val dialog = closeDialogs[dialogId]
        if (dialog != null && dialog.isShowing) {
            dialog.dismiss()
        }
        closeDialogs.remove(dialogId)
    }

    /**
     * 将有关本功能设置数据进行清理，这些设置包括：屏幕时间、应用限额、每日用手机限额、打开/关闭幸福空间标记等
     */
    @JvmStatic
    private suspend fun prepareSettings() {
        // Reached only after saveUserSettingsCopy returned true, so restoreUserSettings can bring
        // these values back.
        val context = TalreNixApp.getAppContext()
        DisableTimeUtils.clearDisabledTime(context)
        AppLimitUtil.closeWholeLimitSettings(context)
        AppUsageDBUtil.restoreSettings(context)
        PhoneUseLimitDBUtil.deleteAllData(context)
    }

    /**
     * Both early returns keep the stored copy, so a later call while unbound can still restore it.
     * On an exception the copy is also kept, though sections written before the failure stay
     * written.
     */
    @JvmStatic
    suspend fun restoreUserSettings() {
        val context = TalreNixApp.getAppContext()
        try {
            val json = SpHelper.getInstance().getString("dwb_close_data", "")
            if (json.isNullOrEmpty()) {
                Logger2.i("MainModel",  "json is null")
                return
            }

            if (GuardDbHelper.isAdmin(context)) {
                Logger2.i("MainModel", "remote guard service is bind, not restore setting")
                return
            }

            val closeData = gson.fromJson(json, CloseDwbData::class.java)
            // Sections are applied in this order: disabled time, app limits, key-value settings,
            // then phone limits; a null section is skipped.
            closeData?.run {
                disabledTimeSettings?.run {
                    DisableTimeUtils.updateDisabledTimeSettings(context, this)
                }

                limitSettings?.run {
                    forEach { restoreAppLimit(context, it) }
                }

                dwbKeyValues?.run {
                    AppUsageDBUtil.saveSettings(context, this)
                }

                phoneLimitSettings?.run {
                    forEach {
                        PhoneUseLimitDBUtil.insertData(context, it)
                    }
                }
            }

            // Removed only after every section was applied without throwing.
            SpHelper.getInstance().edit().remove("dwb_close_data").apply()
        } catch (t: Throwable) {
            Logger2.e("MainModel", t)
        }
    }

    /**
     * Rebuilds one app limit from its uploaded form: the converted day-in-time data is stored as
     * JSON in the duration field and the row inserted. For method 0 the limit is then closed, so a
     * limit saved as off comes back off.
     */
    @JvmStatic
    private fun restoreAppLimit(context: Context, info: UploadUseSettingInfo) {
        PrepareHelper.prepare(context)
        val dayInTime = SettingDataConverter.convert(info)
        val durationJson = gson.toJson(dayInTime)
        val limitSetting = AppSettingInfo.AppSetting(info.appPackage, info.setType, info.triggerPromptType, durationJson, "")
        val isClose = info.method == 0
        val setting = AppSettingInfo(AppInfoCache.INSTANCE.getLauncherPackage(), limitSetting).appSetting
        AppUsageDBUtil.insertAppSettingData(context, setting)
        if (isClose) AppUsageDBUtil.closeAppLimitSetting(context, limitSetting.appPackage)

        // Also puts the original info for this package into the upload cache.
        CacheManager.getUploadCache().put(info.appPackage, info)
    }

    /**
     * Called from setDwbOpen(true); after dropping cached usage statistics it stores the current
     * epoch milliseconds as the restart time, in memory and in storage.
     */
    @JvmStatic
    fun recordCloseTime() {
        // 清除内存中的统计数据
        UsageRepository.getInstance().clearCache()
        // 保存重新开启的时间
        val context = TalreNixApp.getAppContext()
        lastRestartTime = System.currentTimeMillis()
        AppUsageDBUtil.setSettingsValue2(context, "restart_time_from_close", lastRestartTime.toString())
    }

    /**
     * closeApp wipes the settings only when this returns true, that is, after the JSON copy was
     * handed to SpHelper.
     */
    @JvmStatic
    private suspend fun saveUserSettingsCopy(): Boolean {
        val context = TalreNixApp.getAppContext()
        try {
            val disabledTimeSettings = DisableTimeUtils.getSavedDisabledTimeSettings(context)
            val dwbSettings = AppUsageDBUtil.getAllSettings(context)
            val phoneUseLimitData = PhoneUseLimitDBUtil.getPhoneUseLimitData(context)
            // If reading any of these settings throws, the error is logged, the previously stored
            // copy is left unchanged and false is returned.
            val closeData = CloseDwbData().apply {
                this.disabledTimeSettings = disabledTimeSettings
                limitSettings = ArrayList(AppLimitUtil.getAllAppLimitSettings(context).values)
                // If getAllSettings returns another List type, the cast throws ClassCastException,
                // and the catch below turns that into false.
                this.dwbKeyValues = dwbSettings as ArrayList<DwbSettings>
                this.phoneLimitSettings = phoneUseLimitData
            }

            val json = Gson().toJson(closeData)
            SpHelper.getInstance().edit()
                .putString("dwb_close_data", json)
                .apply()
            return true
        } catch (e: Exception) {
            Logger2.e("MainModel", e)
            return false
        }
    }

    /**
     * Does nothing if the activity has been collected; otherwise any dialog under the same id is
     * dismissed first, so each id tracks at most one dialog.
     */
    @JvmStatic
    fun tryCloseApp(weakActivity: WeakReference<Activity>, dialogId: Int) {
        val activity = weakActivity.get()
        val appContext = TalreNixApp.getAppContext()
        // The bound case gets its own message, in line with closeApp keeping settings while bound.
        val msg = if (GuardDbHelper.isAdmin(appContext)) {
            R.string.close_dwb_tips_with_guard
        } else {
            R.string.close_dwb_tips
        }
        activity?.run {
            dismissCloseDialog(dialogId)
            // The negative button, labelled okay, confirms the close; the positive one, labelled
            // cancel, aborts it; any dismissal drops the map entry.
            val closeAppDialog = BottomWarningDialogBuilder(this, R.style.AlertDialogCustomTheme)
                .setTitleRes(R.string.close_dwb)
                .setMessageRes(msg)
                .setNegativeButtonRes(R.string.okay) { _, _ -> // 点击确认，传false表示非取消
                    onConfirmClose(appContext, this@run, dialogId)
                }
                .setPositiveButtonRes(R.string.cancel) { _, _ -> onCancelClose(dialogId, appContext) }
                .setOnDismissListener { onDialogDismiss(dialogId) }
                .create()
            // Stored before show, so the dismiss listener and later calls can find it by id.
            closeDialogs[dialogId] = closeAppDialog
            closeAppDialog.show()
        }
    }

    @JvmStatic
    private fun onConfirmClose(context: Context, activity: Activity, dialogId: Int) {
        // The password check and close run on an IO coroutine, while the statistics below are
        // uploaded at once on the caller's thread.
        GlobalScope.launch(Dispatchers.IO) {
            // 已设置密码且未绑定守护时，需先进行密码校验
            if (hasPasswordAndNotBound()) {
                // With a password set, closeApp is not called here; only the verify screen is
                // started, with request code 1028.
                startPasswordVerify(activity, 1028)
            } else {
                closeApp(dialogId)
            }
        }
        UploadStatisticsHelper.uploadCloseAppDialogButtons(context, false)
        DigitalUploadStatisticsUtils.uploadStatisticsKeyType(context, "dynamic_statistics_app_switch", false)
    }

    /**
     * Reports true to the button statistics, where onConfirmClose reports false.
     */
    @JvmStatic
    private fun onCancelClose(dialogId: Int, context: Context) {
        dismissCloseDialog(dialogId)
        UploadStatisticsHelper.uploadCloseAppDialogButtons(context, true)
    }

    // 密码校验界面
    @JvmStatic
    fun startPasswordVerify(activity: Activity?, requestCode: Int) {
        val intent = Intent(activity, PasswordVerifyActivity::class.java)
        // SINGLE_TOP together with CLEAR_TOP reuses an existing verify screen in the task instead
        // of stacking a new one.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        activity?.startActivityForResult(intent, requestCode)
    }

    /**
     * By the time this listener runs the dialog is hidden, so the call only drops the map entry.
     */
    @JvmStatic
    private fun onDialogDismiss(dialogId: Int) {
        dismissCloseDialog(dialogId)
    }

    /**
     * Fire-and-forget wrapper for callers outside a coroutine; it runs on the default dispatcher
     * and returns before the restore finishes.
     */
    @JvmStatic
    fun restoreUserSettingsCopy() {
        GlobalScope.launch {
            restoreUserSettings()
        }
    }
}
