/*
 * Loads today's app usage and the stored per-app limit settings, lets the screen edit a draft
 * limit (time, weekdays, round count), then saves or deletes limits either locally through
 * AppLimitUtil or by sending them through AppSettingSender. The draft lives in currentSetting and
 * weekdaySelection, while the stored setting of the app being edited sits in defaultSettingData so
 * refreshButtonStatus can compare the two. Most write paths first call incrementRoundIfAllowed,
 * which can bump selectedRoundData and stop the operation. Send paths run their Runnable at once
 * and keep it as deferredAction, so runPendingAction can repeat the same send. Coroutine work runs
 * in viewModelScope on coroutineDispatcher(), and results reach the UI through LiveData.
 */
package app.disabledtime

import android.app.Application
import android.text.TextUtils
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.filter.AppLimitItem
import com.coloros.talrenix.R
import com.coloros.talrenix.model.AppTimeUsageItemBean
import com.coloros.talrenix.model.http.entity.UploadUseSettingInfo
import com.coloros.talrenix.module.main.model.entity.AppUsage
import app.gameround.RoundSupportFactory
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import app.limit.AppLimitUtil
import limit.UserSettingsUtil
import loader.LimitSettingLoader
import log.Logger2
import usage.data.UsageRepository
import app.settings.AppSettingSender
import app.statistics.UploadStatisticsHelper
import app.util.DateUtils
import app.binding.visibility.AppNameComparator
import app.binding.visibility.AppUsageComparator
import app.binding.visibility.PackageUtil
import app.binding.visibility.TimeTextUtils
import app.binding.visibility.UsageDataAdapterUtils
import app.binding.visibility.ViewState
import app.limit.DisableTimeUtils

/**
 * Gets requireApplication() and coroutineDispatcher() from BaseAppViewModel, and every coroutine
 * here is started through launchCoroutine with that dispatcher.
 */
class AppLimitSettingViewModel(application: Application) :
    BaseAppViewModel(application) {

    companion object Companion

    private val tag = "AppLimitSettingViewModel"

    /**
     * Within this class it is only ever cleared, by resetRound.
     */
    var pendingRefresh = false

    // 上一次限时列表的个数
    var limitedAppCount = 0
        /**
         * Written only at the end of setAppList, so callers can read it but not change it.
         */
        private set

    private val roundNumMutable = MutableLiveData<Int>()
    private val minuteMutable = MutableLiveData<Int>()
    /**
     * Draft being edited: the format methods write into it and the save methods read from it, and
     * loadAppLimitSetting and resetToDefault replace it as a whole.
     */
    var currentSetting: UploadUseSettingInfo = UploadUseSettingInfo().apply { activeHour = 2 }
    /**
     * Stored setting of the single app being edited. Null means there is no stored limit or it has
     * not been loaded, and a non-null value stops loadAppLimitSetting from reloading.
     */
    private val defaultSettingData = MutableLiveData<UploadUseSettingInfo>()
    private val appUsageListData = MutableLiveData<List<AppUsage>>()
    private val limitSwitchData = MutableLiveData<Boolean>()
    private val timeLimitEnabledData = MutableLiveData<Boolean>()
    private val showButtonData = MutableLiveData<Boolean>()
    val appListData = MutableLiveData<List<AppLimitItem>>()

    /**
     * A list of exactly one item is treated as a single-app edit, while any other non-null list
     * takes the batch path in saveSettings.
     */
    var selectedApps: List<AppLimitItem>? = null

    /**
     * Last send action, kept so runPendingAction can run it again.
     */
    private var deferredAction: Runnable? = null
    /**
     * Seven flags matched by position to the order of DateUtils.getWeekdayIterator() in
     * formatWeekdays and loadAppLimitSetting.
     */
    var weekdaySelection: MutableList<Boolean> = mutableListOf(false, true, true, true, true, true, false)

    var singlePackage: String = ""
    var lastPackageName = ""
    private var firstLoad = true
    /**
     * One-shot flag set by the switch methods and read then cleared by consumeDeferred.
     */
    private var deferred = false

    val roundNumLiveData: LiveData<Int> = roundNumMutable
    val minuteLiveData: LiveData<Int> = minuteMutable
    val defaultSettingLive: LiveData<UploadUseSettingInfo> = defaultSettingData
    val appUsageLive: LiveData<List<AppUsage>> = appUsageListData

    val showButtonLive: LiveData<Boolean> = showButtonData
    val limitEnabledLive: LiveData<Boolean> = limitSwitchData
    val timeLimitEnabledLive: LiveData<Boolean> = timeLimitEnabledData
    val limitedAppListData = MutableLiveData<List<AppUsage>>()
    /**
     * Starts at 0 and goes up by one each time incrementRoundIfAllowed blocks an operation.
     */
    val selectedRoundData = MutableLiveData(0)

    var searchKeyword: String = ""

    val loadingData = MutableLiveData<Boolean>()
    val deleteFinishedData = MutableLiveData<Boolean>()
    val refreshingData = MutableLiveData<Boolean>()
    val progressData = MutableLiveData<ViewState<Int>>()

    var roundCount = 0
    var offset = 0
    var resultIndex = 0
    var refreshable = true

    /**
     * Fresh draft with activeHour 2 and the given supportRound, with every other field left at the
     * UploadUseSettingInfo defaults.
     */
    private fun buildDefaultSetting(supportRound: Boolean): UploadUseSettingInfo {
        return UploadUseSettingInfo().apply {
            activeHour = 2
            this.supportRound = supportRound
        }
    }

    /**
     * A non-null argument is stored into currentSetting.roundNum before formatting, so one call
     * both saves and renders the value. For example, formatRoundNum(3) sets roundNum to 3 and
     * returns "3" plus a space and the frequency string.
     */
    fun formatRoundNum(integer: Int? = null): String {
        integer?.let { currentSetting.roundNum = it }
        val locale = Locale.getDefault()
        return String.format(
            locale, "%d %s",
            currentSetting.roundNum, requireApplication().resources
                .getString(R.string.app_time_upload_setting_frequency), locale
        )
    }

    /**
     * Hour and minute arguments are applied on their own, so formatTime(integer = 9) changes only
     * the hour. is24Hour picks formatHoursAndMinutes over formatAlternateHoursAndMinutes.
     */
    fun formatTime(is24Hour: Boolean = false, integer: Int? = null, integer1: Int? = null): String {
        integer?.let { currentSetting.activeHour = it }
        integer1?.let { currentSetting.activeMinute = it }
        val application = requireApplication()
        return if (is24Hour) {
            TimeTextUtils.formatHoursAndMinutes(
                application,
                currentSetting.activeHour,
                currentSetting.activeMinute
            )
        } else {
            TimeTextUtils.formatAlternateHoursAndMinutes(
                application,
                currentSetting.activeHour,
                currentSetting.activeMinute
            )
        }
    }

    /**
     * A given list replaces the flags in weekdaySelection. Each flag is then copied into
     * currentSetting by calendar weekday, and the text is built from the resulting weekdayIntBits,
     * so a list shorter than the iterator's day count throws.
     */
    fun formatWeekdays(list: List<Boolean>? = null): String {
        if (list != null) {
            weekdaySelection.clear()
            weekdaySelection.addAll(list)
        }
        var index = 0
        for (integer in DateUtils.getWeekdayIterator()) {
            currentSetting.setCalendarWeekdaySelected(integer, weekdaySelection[index])
            index++
        }
        val bitMask = currentSetting.weekdayIntBits
        val application = requireApplication()
        return TimeTextUtils.formatWeekdays(application, bitMask)
    }

    // 需要家庭守护而其不满足条件时计数并拦截本次操作
    private fun incrementRoundIfAllowed(z: Boolean): Boolean {
        // Blocks only when z is true and PackageUtil reports that the fixed package is not
        // installed. With z false it never blocks and never counts.
        val should = z && !PackageUtil.isPackageInstalled2(
            requireApplication(), "com.coloros.melrelio"
        )
        return if (should) {
            // Needs a non-null value to count, which holds from the initial 0.
            selectedRoundData.value = selectedRoundData.value?.plus(1)
            true
        } else {
            false
        }
    }

    /**
     * Returns the flag and clears it, so a second call returns false until a switch method sets it
     * again.
     */
    fun consumeDeferred(): Boolean {
        val result = deferred
        deferred = false
        return result
    }

    /**
     * Returns false when blocked. Otherwise it returns true at once while the coroutine does the
     * work. b true sets method 1 and action 15, and b false sets method 0 and keeps action 12.
     */
    fun switchAppTimeLimit(packageName: String, b: Boolean, z1: Boolean): Boolean {
        val shouldIncrement = incrementRoundIfAllowed(z1)
        if (shouldIncrement) return false

        launchCoroutine {
            progressData.value = ViewState.loading()
            val application = requireApplication()
            val appLimitSetting = AppLimitUtil.getAppLimitSetting(application, packageName)
            var action = 12
            // Turning on an app whose stored setType is 0 first fills in activeHour 2, setType 2
            // and the day bits 62 before the send.
            if (appLimitSetting.setType == 0 && b) {
                Logger2.d(
                    tag, "switchAppTimeLimitSetting: make default $appLimitSetting "
                )
                appLimitSetting.activeHour = 2
                appLimitSetting.setType = 2
                appLimitSetting.setDaysOfWeek(62)
            }
            if (b) {
                appLimitSetting.method = 1
                action = 15
            } else {
                appLimitSetting.method = 0
            }
            Logger2.d(tag, "switchAppTimeLimitSetting: $appLimitSetting")
            val runnable = Runnable {
                AppSettingSender.sendAppLimitSetting(
                    requireApplication(), appLimitSetting, action, listOf(packageName)
                )
            }
            // Runs the send now and keeps the same Runnable, so runPendingAction repeats it with
            // the same captured setting and action.
            runnable.run()
            setPendingRunnable(runnable)
        }

        return true
    }

    /**
     * 查询当前app的原始限时设置或选中的app们第一个的原始限时设置
     */
    fun loadAppLimitSetting() {
        Logger2.d(tag, "loadAppLimitSetting $selectedApps, $singlePackage")
        // Keeps the draft already loaded for this screen instead of overwriting it with stored
        // data.
        if (defaultSettingData.value != null) {
            Logger2.d(tag, "loadAppLimitSetting userEdit existed")
            return
        }

        // One selected app comes before singlePackage. With two selected apps and a non-empty
        // singlePackage, singlePackage is loaded. With neither, nothing is fetched and the save
        // button is shown.
        val packageName = when {
            selectedApps?.size == 1 -> selectedApps?.get(0)?.getPackageName()
            !TextUtils.isEmpty(singlePackage) -> singlePackage
            else -> {
                defaultSettingData.value = null
                showButtonData.postValue(true)
                null
            }
        }

        if (packageName != null) {
            launchCoroutine {
                val application = requireApplication()
                val appLimitSetting = AppLimitUtil.getAppLimitSetting(application, packageName)
                Logger2.d(
                    tag, "loadAppLimitSetting: $packageName, " +
                            "${appLimitSetting.setType}, ${appLimitSetting.activeHour}"

                )
                Logger2.d(
                    tag, "${appLimitSetting.activeMinute}, " +
                            "${appLimitSetting.supportRound}, ${appLimitSetting.roundNum}"

                )
                // setType 0 counts as no stored limit: the draft goes back to the default, keeping
                // only supportRound, and the button is shown.
                if (appLimitSetting.setType == 0) {
                    currentSetting = buildDefaultSetting(appLimitSetting.supportRound)
                    showButtonData.value = true
                    defaultSettingData.value = null
                } else {
                    // Working on a copy means later draft edits do not alter the object held in
                    // defaultSettingData.
                    currentSetting = appLimitSetting.copy()
                    val iterator = DateUtils.getWeekdayIterator()
                    val dayHourMap = appLimitSetting.mDayHourMap
                    // Each of the first seven weekdays from the iterator is marked selected when
                    // its bit mask is a key in mDayHourMap.
                    val daysSelected = MutableList(7) {
                        val key = iterator.next()
                        val bit = TimeTextUtils.weekdayToBitMask(key.toInt())
                        dayHourMap.containsKey(bit)
                    }
                    weekdaySelection = daysSelected
                    // For a stored limit the button is shown only when its method is 0.
                    showButtonData.value = appLimitSetting.method == 0
                    defaultSettingData.value = appLimitSetting
                }
            }
        }
    }

    /**
     * Loads once. Later refreshes go through loadUsageAppListAndLimitList directly, as the save
     * and delete paths do.
     */
    fun loadAppListAndLimitList() {
        if (appListData.value != null) {
            Logger2.d(tag, "app list is not null")
            return
        }
        launchCoroutine { loadUsageAppListAndLimitList(true) }
    }

    /**
     * Takes the third part of today's usage result and converts it, using only the first converted
     * list. When conversion yields nothing, both lists keep their old values.
     */
    suspend fun loadUsageAppListAndLimitList(firstLoad: Boolean) {
        Logger2.i(tag, "loadUsageAppListAndLimitList loadDayUsages")
        val usageList = UsageRepository.getInstance().loadTodayUsages().third
        Logger2.i(tag, "loadUsageAppListAndLimitList loadDayUsages end")
        val systemWhiteListApps = DisableTimeUtils.getDefaultWhiteList(requireApplication()).toSet()
        val usageItems = UsageDataAdapterUtils.convertToAppTimeUsageData(requireApplication(), usageList).firstOrNull()
        if (usageItems != null) {
            setAppList(usageItems, firstLoad, systemWhiteListApps)
        }
    }

    /**
     * With z true and any limit present (ignoring the switch), the switch-on is sent through
     * AppSettingSender. Otherwise the limit is enabled locally, lists reload and limitSwitchData
     * becomes true. The return value is true when the local path was taken.
     */
    fun isRoundCounted(z: Boolean): Boolean {
        val shouldCount: Boolean
        if (z) {
            shouldCount = AppLimitUtil.isTimeLimitExistIgnoreSwitch(requireApplication())
        } else {
            shouldCount = false
        }
        // shouldCount is taken before this call. When blocked with an existing limit, the
        // coroutine returns without sending.
        val isRecorded = incrementRoundIfAllowed(z)
        launchCoroutine {
            if (shouldCount) {
                if (isRecorded) return@launchCoroutine
                // deferred records whether a limit exists at the moment the coroutine runs.
                deferred = AppLimitUtil.isTimeLimitExistIgnoreSwitch(requireApplication())
                progressData.value = ViewState.loading()
                val runnable = Runnable {
                    AppSettingSender.sendDisabledTimeSwitch(requireApplication(), true)
                }
                runnable.run()
                setPendingRunnable(runnable)
            } else {
                deferred = AppLimitUtil.isTimeLimitExistIgnoreSwitch(requireApplication())
                UserSettingsUtil.enableTimeLimit(requireApplication())
                loadUsageAppListAndLimitList(true)
                limitSwitchData.value = true
            }
        }
        return !shouldCount
    }

    /**
     * Unchecks items in the existing list and assigns the same list back so observers are notified
     * again.
     */
    fun reset() {
        Logger2.d(tag, "reset")
        val value = appListData.value
        if (value != null) {
            value.forEach { it.isChecked = false }
            appListData.value = value
        }
        selectedApps = null
        lastPackageName = ""
        firstLoad = true
        offset = 0
        resetRound()
    }

    fun resetRound() {
        resultIndex = 0
        pendingRefresh = false
    }

    /**
     * Clearing defaultSettingData also lets the next loadAppLimitSetting fetch stored data again.
     */
    fun resetToDefault() {
        currentSetting = buildDefaultSetting(false)
        weekdaySelection = mutableListOf(false, true, true, true, true, true, false)
        singlePackage = ""
        defaultSettingData.value = null
        progressData.value = ViewState.idle()
        showButtonData.postValue(false)
        resetRound()
    }

    /**
     * Follows the pattern of isRoundCounted but checks isTimeLimitExist and sends switch-off.
     * deferred is set to true on both paths.
     */
    fun closeTimeLimit(b: Boolean): Boolean {
        val shouldCount: Boolean
        if (b) {
            shouldCount = AppLimitUtil.isTimeLimitExist(requireApplication())
        } else {
            shouldCount = false
        }
        val isRecorded = incrementRoundIfAllowed(b)
        launchCoroutine {
            if (shouldCount) {
                if (isRecorded) return@launchCoroutine
                deferred = true
                progressData.value = ViewState.loading()
                val runnable = Runnable {
                    AppSettingSender.sendDisabledTimeSwitch(requireApplication(), false)
                }
                runnable.run()
                setPendingRunnable(runnable)
            } else {
                deferred = true
                UserSettingsUtil.disableTimeLimit(requireApplication())
                loadUsageAppListAndLimitList(true)
                timeLimitEnabledData.value = true
            }
        }
        return !shouldCount
    }

    /**
     * One selected app is saved alone, a list of any other size takes the batch path, and with no
     * list singlePackage is saved if non-empty. A blocked call changes nothing in currentSetting.
     */
    fun saveSettings(activeHour: Int, activeMinute: Int, hasRoundSupport: Boolean) {
        val shouldCount = incrementRoundIfAllowed(hasRoundSupport)
        if (shouldCount) {
            return
        }

        currentSetting.activeHour = activeHour
        currentSetting.activeMinute = activeMinute
        val valueToSave = selectedApps
        if (valueToSave != null) {
            if (valueToSave.size == 1) {
                saveAppLimitSetting(valueToSave[0].getPackageName(), hasRoundSupport)
            } else {
                // Batch statistics are uploaded before any setting is written or sent.
                UploadStatisticsHelper.uploadBatchLimitEvent(requireApplication(), valueToSave)
                launchCoroutine {
                    progressData.value = ViewState.loading()
                    // Without round support, each app's stored setting is overwritten with the
                    // draft's time, rounds and day map and applied locally, then lists reload.
                    if (!hasRoundSupport) {
                        for (appLimitItem in valueToSave) {
                            val appLimitSetting =
                                AppLimitUtil.getAppLimitSetting(requireApplication(), appLimitItem.getPackageName())
                            appLimitSetting.appPackage = appLimitItem.getPackageName()
                            appLimitSetting.activeHour = currentSetting.activeHour
                            appLimitSetting.activeMinute = currentSetting.activeMinute
                            appLimitSetting.roundNum = currentSetting.roundNum
                            appLimitSetting.mDayHourMap = currentSetting.mDayHourMap
                            // Batch saves always use setType 2, whereas saveAppLimitSetting picks
                            // 3 when roundNum is above 0.
                            appLimitSetting.setType = 2
                            AppLimitUtil.applyLimitSetting(requireApplication(), appLimitSetting, false)
                        }

                        progressData.value = ViewState.success(0)
                        loadUsageAppListAndLimitList(true)
                    } else {
                        // With round support, only the first app's stored setting is used as the
                        // template, and it is sent with action 15 for every selected package.
                        val firstItem = valueToSave.firstOrNull() ?: return@launchCoroutine
                        val appLimitSetting = AppLimitUtil.getAppLimitSetting(
                            requireApplication(), firstItem.getPackageName()
                        )
                        appLimitSetting.setType = 2
                        appLimitSetting.activeHour = activeHour
                        appLimitSetting.activeMinute = activeMinute
                        appLimitSetting.setDaysOfWeek(currentSetting.weekdayIntBits)
                        val runnable = Runnable {
                            val packages = ArrayList<String>(valueToSave.size)
                            for (bean in valueToSave) {
                                packages.add(bean.getPackageName())
                            }
                            AppSettingSender.sendAppLimitSetting(
                                requireApplication(), appLimitSetting,
                                15, packages
                            )
                        }
                        runnable.run()
                        setPendingRunnable(runnable)
                    }
                }
            }
        } else if (!TextUtils.isEmpty(singlePackage)) {
            saveAppLimitSetting(singlePackage, hasRoundSupport)
        }
    }

    /**
     * Builds two lists. The app list holds today's used apps in usage order, then the remaining
     * loaded apps sorted by name with zero time, minus whitelisted ones. The limit list holds
     * loaded entries with setType not 0 and method 1.
     */
    fun setAppList(list: List<AppTimeUsageItemBean>, firstLoad: Boolean, systemWhiteListApps: Set<String>) {
        val limitedList = ArrayList<String>()
        val usedTimes = ArrayList<Long>()
        // The fixed package is kept out of both lists because its names never enter limitedList.
        val usedList = list
            .filterTo(ArrayList()) { "com.coloros.melrelio" != it.packageName }
        // limitedList and usedTimes are filled at the same index as each item, so indexOf on one
        // gives the matching entry in the other.
        val limitedUsedApps = List(usedList.size) {
            val bean = usedList[it]
            limitedList.add(bean.packageName)
            usedTimes.add(bean.appUsedMills)
            AppLimitItem(bean.appName, bean.packageName, bean.appUsedMills, false)
        }

        Logger2.d(tag, "loadUsageAppListAndLimitList loadLimitSettingData")
        val limitedAppList = LimitSettingLoader.loadLimitSettingData(requireApplication(), firstLoad)
        Logger2.d(tag, "loadUsageAppListAndLimitList loadLimitSettingData end")

        limitedAppList.sortWith(AppNameComparator())
        val unlimitedUsedApps = limitedAppList.filterNot { limitedList.contains(it.packageName) }
        val unlimitedUsedApps_ = unlimitedUsedApps.map {
            AppLimitItem(it.appName, it.packageName, 0, false)
        }

        val list2 = ArrayList(unlimitedUsedApps_)
        // Used apps go ahead of the unused ones.
        list2.addAll(0, limitedUsedApps)
        val list4 = list2.filter { !systemWhiteListApps.contains(it.getPackageName()) }
        appListData.postValue(list4)

        // An entry without uploadSettingInfo is left out of the limit list.
        val list5 = limitedAppList.filter { appUsage ->
            appUsage.uploadSettingInfo?.let {
                it.setType != 0 && it.method == 1
            } ?: false
        }

        for (appUsage in list5) {
            val indexOf = limitedList.indexOf(appUsage.packageName)
            if (indexOf >= 0) {
                appUsage.usedTime = usedTimes[indexOf]
            }
            // Round usage is queried only for entries that support rounds and have a round limit
            // above 0.
            if (appUsage.uploadSettingInfo.supportRound && appUsage.gameRoundLimit > 0) {
                appUsage.gameRoundUsed =
                    RoundSupportFactory.create().getUsedRound(requireApplication(), appUsage.packageName)
            }
        }
        // Reads the list before the postValue below, so it holds the size of the list shown before
        // this load.
        limitedAppCount = appUsageListData.value?.size ?: 0
        Logger2.d(tag, "limitedList: ${list5.size}")

        val limited = list5.sortedWith(AppUsageComparator())
        appUsageListData.postValue(limited)
    }

    /**
     * Selecting more than one app always shows the button. Otherwise it is shown when the stored
     * method is 0 or any draft field differs. For example, stored 2:00 against a draft of 2:30
     * shows it, and a null stored setting also shows it because its hour compares unequal.
     */
    fun refreshButtonStatus() {
        if ((selectedApps?.size ?: 0) > 1) {
            showButtonData.postValue(true)
            return
        }
        Logger2.d(
            tag, "refreshButtonStatus: ${defaultSettingLive.value?.daysOfWeek}, " +
                    "${currentSetting.weekdayIntBits}"

        )
        showButtonData.value =
            defaultSettingLive.value?.method == 0 ||
                    defaultSettingLive.value?.activeHour != currentSetting.activeHour ||
                    defaultSettingLive.value?.activeMinute != currentSetting.activeMinute ||
                    defaultSettingLive.value?.roundNum != currentSetting.roundNum ||
                    defaultSettingLive.value?.daysOfWeek != currentSetting.weekdayIntBits
    }

    /**
     * Shared launcher so every job is cancelled with viewModelScope and runs on the base
     * dispatcher.
     */
    private fun launchCoroutine(block: suspend CoroutineScope.() -> Unit): Job {
        return viewModelScope.launch(
            coroutineDispatcher(),
            block = block
        )
    }

    /**
     * 更新限时设置(单个app)
     */
    private fun saveAppLimitSetting(packageName: String, z: Boolean): Job {
        // When defaultSettingData is set, that same object is changed and saved instead of a
        // freshly fetched one.
        return launchCoroutine {
            progressData.value = ViewState.loading()
            val quantityAccount = defaultSettingData.value ?: run {
                AppLimitUtil.getAppLimitSetting(requireApplication(), packageName)
            }
            // A draft with roundNum 2 saves as setType 3, and roundNum 0 saves as setType 2.
            val newSetType = if (currentSetting.roundNum > 0) 3 else 2
            Logger2.d(
                tag,
                "saveAppLimitSetting: $newSetType, ${currentSetting.roundNum}"
            )
            // z false applies the setting locally and reloads lists. z true sends it instead, and
            // no reload happens here.
            if (!z) {
                quantityAccount.appPackage = packageName
                quantityAccount.activeHour = currentSetting.activeHour
                quantityAccount.activeMinute = currentSetting.activeMinute
                quantityAccount.roundNum = currentSetting.roundNum
                quantityAccount.mDayHourMap = currentSetting.mDayHourMap
                quantityAccount.setType = newSetType
                AppLimitUtil.applyLimitSetting(requireApplication(), quantityAccount, false)
                progressData.value = ViewState.success(0)
                loadUsageAppListAndLimitList(true)
            } else {
                quantityAccount.setType = newSetType
                quantityAccount.activeHour = currentSetting.activeHour
                quantityAccount.activeMinute = currentSetting.activeMinute
                quantityAccount.roundNum = currentSetting.roundNum
                quantityAccount.setDaysOfWeek(currentSetting.weekdayIntBits)
                val appLimitSetting = AppLimitUtil.getAppLimitSetting(requireApplication(), packageName)
                // Action 12 is used when the app's stored method is non-zero, otherwise 15.
                val action = if (appLimitSetting != null && appLimitSetting.method != 0) 12 else 15
                val runnable = Runnable {
                    AppSettingSender.sendAppLimitSetting(requireApplication(), quantityAccount, action, listOf(packageName))
                }
                runnable.run()
                setPendingRunnable(runnable)
            }
        }
    }

    /**
     * Deletes the packages in limitedAppListData, and does nothing when that list is null or
     * empty. z true sends action 16 with the first package's stored setting for all of them. z
     * false deletes locally and reloads.
     */
    fun deleteSelectedLimits(z: Boolean) {
        launchCoroutine {
            val packageNames = limitedAppListData.value?.map { it.packageName }
            Logger2.d(tag, "deleteSelectedLimits: ${packageNames?.size}")
            if (packageNames.isNullOrEmpty()) {
                return@launchCoroutine
            }
            if (z) {
                // A blocked delete returns before deleteFinishedData.
                if (incrementRoundIfAllowed(z)) {
                    return@launchCoroutine
                }
                progressData.value = ViewState.loading()
                val application = requireApplication()
                // Only the first package's setting is fetched, and it is sent along with the whole
                // package list.
                val item = AppLimitUtil.getAppLimitSetting(application, packageNames[0])
                val runnable = Runnable {
                    AppSettingSender.sendAppLimitSetting(
                        requireApplication(), item, 16, packageNames
                    )
                }
                runnable.run()
                setPendingRunnable(runnable)
            } else {
                AppLimitUtil.deleteSettingLimits(requireApplication(), packageNames)
                loadUsageAppListAndLimitList(true)
            }
            deleteFinishedData.value = false
        }
    }

    fun getAppList(): List<AppLimitItem> = appListData.value ?: emptyList()
    /**
     * A null value counts as 0, so the first call posts 1.
     */
    fun incrementRoundNum() {
        roundNumMutable.postValue((roundNumMutable.value ?: 0) + 1)
    }

    fun incrementMinute() {
        minuteMutable.postValue((minuteMutable.value ?: 0) + 1)
    }

    fun resetRoundNumData() { roundNumMutable.postValue(0) }
    fun resetMinute() { minuteMutable.postValue(0) }

    fun setFirstLoad(firstLoad: Boolean) { this.firstLoad = firstLoad }
    fun setPendingRunnable(action: Runnable?) { this.deferredAction = action }
    /**
     * True only when there are no limited apps and no send is waiting to be repeated.
     */
    fun hasNoLimits() = appUsageListData.value.isNullOrEmpty() && deferredAction == null
    /**
     * For example, a previous count of 0 with two apps now in the list gives true.
     */
    fun hasLimitedApps() = limitedAppCount == 0 && (appUsageListData.value?.size ?: 0) > 0
    /**
     * Repeats the last send, or does nothing when none was kept.
     */
    fun runPendingAction() { deferredAction?.run() }

    /**
     * Returns the result of AppLimitUtil.isTimeLimitExist for the application.
     */
    fun isSupportedDevice(): Boolean =
        AppLimitUtil.isTimeLimitExist(requireApplication())
}
