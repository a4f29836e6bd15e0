/*
 * Backs a detail screen for one app's or one category's usage. showItemInfo or selectItem stores
 * the chosen item, which makes a switchMap reload usage data; a map then turns that data into
 * chart points, an app list, and the current and previous period totals. updateTotalTime turns
 * those totals into header, comparison and average texts, so its numbers are only right after
 * usageChartData has emitted for the current item. For app items, the limit setting is read
 * through AppLimitUtil into a LimitState. That state is refreshed after every change this class
 * makes, and for the shown package whenever the limit settings content URI changes.
 */
package app.disabledtime

import android.app.Application
import android.content.Context
import android.database.ContentObserver
import android.net.Uri
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.liveData
import androidx.lifecycle.map
import androidx.lifecycle.switchMap
import app.binding.visibility.AppInfoProvider
import app.binding.visibility.PackageUtil
import app.binding.visibility.TimeTextUtils
import app.binding.visibility.UsageDataAdapterUtils
import app.filter.LimitState
import app.filter.SummaryItem
import app.filter.TimeUsageUiState
import app.limit.AppLimitUtil
import app.limit.AppUsageDBUtil
import com.coloros.talrenix.R
import com.coloros.talrenix.model.AppTimeUsageItemBean
import com.coloros.talrenix.model.TimeUsageItemInfo
import com.coloros.talrenix.model.TypeTimeUsageItemBean
import com.coloros.talrenix.model.database.UriContract
import com.coloros.talrenix.model.http.entity.UploadUseSettingInfo
import com.oplus.timeusage.view.UsageChartView
import app.util.DateUtils
import usage.ui.formatDate
import usage.ui.formatWeekRange
import log.Logger2
import usage.data.UsageRepository
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class TimeUsageDetailViewModel(application: Application) : UsageViewModel(application) {
    /**
     * Sum of the current period's trend slots, written by the usageChartData map and read by
     * updateTotalTime.
     */
    private var totalTime: Long = 0
    /**
     * Sum of the previous period's trend slots, or -1 when that trend is empty; written by the
     * usageChartData map.
     */
    private var perTotalTime: Long = 0
    private val logTag = "TimeUsageDetailViewModel"
    /**
     * Seven flags applied in weekdayIterator order when refreshLimitState fills in a default
     * setting: the first and last are off, the five between are on.
     */
    private val weekdaySelection by lazy {
        listOf(false, true, true, true, true, true, false)
    }
    private val itemUiState = MutableLiveData<TimeUsageUiState>()
    private val usageCountState by lazy {
        MutableLiveData<SummaryItem>()
    }
    private val limitStateData by lazy {
        MutableLiveData<LimitState>()
    }
    /**
     * Set only by refreshLimitState; setAppLimit reads it, so using it before any refresh throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var appLimitSetting: UploadUseSettingInfo
    private val alternativeTextLiveData by lazy {
        MutableLiveData<String>()
    }
    private val mAlternativeTime: String by lazy {
        context.getString(R.string.no_limit_display)
    }

    private val _itemInfo = MutableLiveData<TimeUsageItemInfo>()
    private val appLimitSettingData by lazy {
        MutableLiveData<UploadUseSettingInfo>()
    }

    private val appLimitSettingHolder by lazy {
        appLimitSettingData
    }

    val itemUiLiveData: LiveData<TimeUsageUiState> = itemUiState
    val usageCountLiveData: LiveData<SummaryItem> by lazy {
        usageCountState
    }
    val limitStateLiveData: LiveData<LimitState> by lazy {
        limitStateData
    }

    /**
     * Setting _itemInfo, even to the same object, switches to a new liveData block, so only the
     * latest item's load reaches the chart.
     */
    private val _totalTimeUsageData =
        _itemInfo.switchMap { itemInfo ->
            liveData(scope) {
                // timeType 0 is the day view, any other value loads the week
                val data =
                    if (itemInfo.timeType != 0)
                        UsageRepository.getInstance().loadWeekUsages()
                    else
                        UsageRepository.getInstance().loadSevenDayUsages()
                emit(data)
            }
        }
    val usageChartData: LiveData<Pair<List<UsageChartView.ChartItem>, List<AppTimeUsageItemBean>>> =
        _totalTimeUsageData.map { triple ->
            val data = triple.third
            val info = _itemInfo.value
            val nowList: MutableList<Long> = mutableListOf()
            val perList: MutableList<Long> = mutableListOf()
            val appList = mutableListOf<AppTimeUsageItemBean>()
            Logger2.debug(logTag, "data:$data")

            // Any other item type, or a null item, leaves all lists empty, giving totalTime 0 and
            // perTotalTime -1.
            when (info) {
                is AppTimeUsageItemBean -> {
                    // Current trend for this package over the slots of info.timeKey.
                    nowList.addAll(
                        UsageDataAdapterUtils.getUsageTrend(
                            info.timeType2,
                            info.timeKey,
                            info.packageName,
                            data
                        )
                    )
                    // The previous trend uses the key previousTimeKey derives from timeOfKey and
                    // timeType, which is what updateTotalTime compares against.
                    perList.addAll(
                        UsageDataAdapterUtils.getUsageTrend(
                            info.timeType2,
                            UsageDataAdapterUtils.previousTimeKey(info.timeOfKey, info.timeType),
                            info.packageName,
                            data
                        )
                    )
                    // Rows are built for the whole period and filtered down to this package; they
                    // only feed the unlock-count summary, so appList stays empty for app items.
                    val appItems = UsageDataAdapterUtils.buildAppTimeUsageItems(
                        context,
                        info.timeKey,
                        data
                    ).filter {
                        it.packageName == info.packageName
                    }

                    // With no matching row, the earlier count summary is left as it was.
                    if (appItems.isNotEmpty()) {
                        updateUsageCountTitle(appItems.first())
                    }
                }

                is TypeTimeUsageItemBean -> {
                    nowList.addAll(
                        UsageDataAdapterUtils.getTypeUsageTrend(
                            info.timeType3,
                            info.timeKey,
                            info.typeCode3,
                            data
                        )
                    )
                    perList.addAll(
                        UsageDataAdapterUtils.getTypeUsageTrend(
                            info.timeType3,
                            UsageDataAdapterUtils.previousTimeKey(info.timeOfKey, info.timeType),
                            info.typeCode3,
                            data
                        )
                    )
                    // The category view lists every app whose typeCode2 equals the category's
                    // typeCode3.
                    appList.addAll(
                        UsageDataAdapterUtils.buildAppTimeUsageItems(
                            context,
                            info.timeKey,
                            data
                        ).filter { it.typeCode2 == info.typeCode3 }
                    )
                }
            }
            // Both totals add up the trend's hour or day slots. perTotalTime -1 marks a missing
            // previous period, and updateTotalTime checks for that sentinel before printing a
            // comparison; an empty current trend counts as 0.
            perTotalTime = if (perList.isEmpty()) -1 else perList.sum()
            // Example: nowList [1800000, 3600000] gives totalTime 5400000; updateTotalTime reads
            // these fields, so it must run after this map.
            totalTime = if (nowList.isEmpty()) 0 else nowList.sum()
            // Only the last ChartItem argument carries the slot's usage; the four leading values
            // are zero here.
            val animation = nowList.map { time -> UsageChartView.ChartItem(0f, 0f, 0f, 0f, time) }
            Logger2.info(
                logTag,
                " TimeUsageItemInfo = $info  perTotalTime = $perTotalTime \n  " +
                        "nowList = $animation  \n perList = $perList  appList = $appList"
            )
            animation to appList
        }

    /**
     * Empty for app items, since only the category branch fills appList.
     */
    val appUsageList: LiveData<List<AppTimeUsageItemBean>> = usageChartData.map { it.second }

    /**
     * Runs on the main thread, as refreshLimitState sets LiveData values. It re-reads the limit
     * only for the package in the current limit state, and does nothing when there is none.
     */
    private val appLimitObserver = object : ContentObserver(android.os.Handler(android.os.Looper.getMainLooper())) {
        override fun onChange(selfChange: Boolean, uri: Uri?) {
            super.onChange(selfChange, uri)
            Logger2.debug(logTag, "appLimitContentResolver: ${limitStateLiveData.value?.packageName}")
            limitStateLiveData.value?.packageName?.takeIf { it.isNotEmpty() }?.let {
                refreshLimitState(it)
            }
        }
    }

    init {
        // With notifyForDescendants true, changes to URIs below the limit settings URI are also
        // reported; onCleared removes the observer.
        context.contentResolver.registerContentObserver(UriContract.APP_USE_LIMIT_SETTINGS_URI, true, appLimitObserver)
    }

    override fun onCleared() {
        super.onCleared()
        // Pairs with the registration in init, so the observer does not stay on the content
        // resolver after the ViewModel ends.
        context.contentResolver.unregisterContentObserver(appLimitObserver)
    }

    fun closeAppLimit(packageName: String) {
        // Re-reads right after the write, so limitStateLiveData shows the new setting without
        // waiting for the observer.
        AppUsageDBUtil.closeAppLimitSetting(context, packageName)
        refreshLimitState(packageName)
    }

    /**
     * Called only from selectItem, after showItemInfo has set _itemInfo.
     */
    private fun showAppItem(itemInfo: AppTimeUsageItemBean ) {
        updateUsageCountTitle(itemInfo)
        requestAppLimit(itemInfo)

    }

    /**
     * 判断当前选择的是否为“今天”
     */
    private fun isTodayUsage(): Boolean {
        // Throws if no item has been set, so showItemInfo must have run first.
        val itemInfo = _itemInfo.value!!
        val today = DateUtils.toDayKey(System.currentTimeMillis())
        Logger2.info(logTag, "isNow todayKey=${today} " + "  timeOfKey=${itemInfo.timeOfKey}")
        // timeType 1 is the week view
        return if (itemInfo.timeType == 1) {
            // A week counts as current when today's day key is one of its days.
            val weekdays = DateUtils.weekdaysOf(itemInfo.timeOfKey)
            weekdays.contains(today)
        } else {
            itemInfo.timeOfKey == today
        }
    }

    private fun updateUsageCountTitle(appItemInfo: AppTimeUsageItemBean) {
        val appUseCountTitle = context.getString(R.string.phone_unlock_count)
        // A count of 0 is shown as 1, both as the plural form chosen and as the number printed, so
        // counts 0 and 1 give the same text.
        val count = if (appItemInfo.count == 0) {
            1
        } else {
            appItemInfo.count
        }
        val countString = context.resources.getQuantityString(
            R.plurals.phone_unlock_count_text,
            count,
            count
        )
        usageCountState.value = SummaryItem(appUseCountTitle, 0, countString)
    }

    fun selectItem(info: TimeUsageItemInfo) {
        // Runs first, so _itemInfo and selectedIndex are set before any app-specific work.
        showItemInfo(info)
        if (info is AppTimeUsageItemBean) {
            showAppItem(info)
        }
    }

    fun showItemInfo(info: TimeUsageItemInfo) {
        // Setting this triggers the usage reload in _totalTimeUsageData.
        _itemInfo.value = info
        // selectedIndex mirrors timeType, and updateTotalTime branches on it.
        selectedIndex.value = info.timeType

        val provider = AppInfoProvider
        val name = info.name
        val type = provider.getCategoryName(info.typeCode)
        val icon = provider.getIcon(info.iconKey, info is AppTimeUsageItemBean)
        itemUiState.value = TimeUsageUiState(icon, name, type, info is AppTimeUsageItemBean)
    }

    fun requestAppLimit(info: AppTimeUsageItemBean,
                        ctx: Context = context) {
        // Apps in the default not-limit list get a LimitState with limiting off and an empty
        // package name, so appLimitObserver never refreshes it.
        if (PackageUtil.getDefaultNotLimitAppList(ctx).contains(info.packageName)) {
            limitStateData.value = LimitState(
                "",
                mAlternativeTime, ctx.getString(R.string.usage_item_base_app_cannot_limit),
                isLimitOn = false
            )
        } else {
            refreshLimitState(info.packageName)
        }
    }

    fun unlockApp(packageName: String) {
        AppUsageDBUtil.openAppLimitSetting(context, packageName)
        refreshLimitState(packageName)
    }

    fun setAppLimit(packageName: String) {
        // This local shadows the appLimitSetting field, hence the qualified reference below.
        val appLimitSetting =
            AppLimitUtil.getAppLimitSetting(context, packageName).apply {
                appPackage = packageName
                activeHour = 2
                activeMinute = 0
                roundNum = 0
                // Needs refreshLimitState to have run earlier, because the field is lateinit.
                mDayHourMap = this@TimeUsageDetailViewModel.appLimitSetting.mDayHourMap
                setType = 2
            }

        // Applying with true and then refreshing publishes the stored setting and its rebuilt
        // text.
        AppLimitUtil.applyLimitSetting(context, appLimitSetting, true)
        refreshLimitState(packageName)
    }

    fun refreshItemInfo() {
        _itemInfo.value?.let {
            // Reassigning the same value re-runs the switchMap, reloading usage for the current
            // item; nothing happens when no item is set.
            _itemInfo.value = it
        }
    }

    fun refreshLimitState(packageName: String) {
        val appLimitSetting =
            AppLimitUtil.getAppLimitSetting(context, packageName).also {
                // Kept for setAppLimit, which copies mDayHourMap from it.
                this.appLimitSetting = it
            }
        // method 0 with setType 0 marks a default setting, which gets a fixed 2 h 0 min and the
        // weekdaySelection pattern before any text is built.
        val defaultSetting = appLimitSetting.method == 0 &&
                appLimitSetting.setType == 0
        // 系统默认提醒，通过查询的限额信息进行上版和显示
        if (defaultSetting) {
            appLimitSetting.activeHour = 2
            appLimitSetting.activeMinute = 0
            var index = 0
            for (weekday in DateUtils.weekdayIterator()) {
                // index walks weekdaySelection, so weekdayIterator must yield no more than seven
                // days.
                appLimitSetting.setCalendarWeekdaySelected(weekday, weekdaySelection[index])
                index++
            }
        }
        val isRewardData = appLimitSetting.setType == 3
        val isRemindData = appLimitSetting.setType == 1
        // Round counts are shown only for reward (setType 3) and remind (setType 1) settings that
        // support rounds.
        val enableRound = appLimitSetting.supportRound && (isRewardData || isRemindData)
        val timeRangeText = TimeTextUtils.formatHoursAndMinutes(
            context,
            appLimitSetting.activeHour,
            appLimitSetting.activeMinute
        )

        val daysText = formatWeekdays(appLimitSetting)

        // Example: setType 3, supportRound true and roundNum 2 give the days, time and round
        // texts; setType 1 with the same values drops the time; roundNum 0 falls back to days and
        // time.
        val limitText: String = if (enableRound && appLimitSetting.roundNum > 0) {
            val rangeText = context.getString(
                R.string.round_numbers_formatter, appLimitSetting.roundNum
            )

            if (isRewardData) {
                context.getString(R.string.card_app_certain_number_of_time_range, daysText, timeRangeText, rangeText)
            } else {
                context.getString(R.string.card_app_certain_number_of_range, daysText, rangeText)
            }
        } else {
            context.getString(R.string.card_app_certain_number_of_range, daysText, timeRangeText)
        }


        Logger2.debug(logTag, "appLimitSetting $appLimitSetting")
        // Default settings get an empty limit text; the limit counts as on only when method is 1.
        val data = LimitState(packageName,
            mAlternativeTime,
            if (defaultSetting) "" else limitText,
            appLimitSetting.method == 1,
            true,
            true,
            defaultSetting
        )
        // Set before the state, so when limitStateData observers run, appLimitSettingData already
        // holds this setting.
        appLimitSettingData.value = appLimitSetting
        limitStateData.value = data
    }

    private fun formatWeekdays(appLimitSetting: UploadUseSettingInfo?): String {
        // ORs the bit mask of each selected weekday; for example, two selected days with masks 2
        // and 4 give 6. A null setting gives 0.
        val value = appLimitSetting?.let { appLimitSetting ->
            var weekdaySet = 0
            for (weekday in DateUtils.weekdayIterator()) {
                val day = TimeTextUtils.weekdayToBitMask(weekday)
                val selectedDay = day.takeIf { appLimitSetting.isCalendarWeekdaySelected(weekday) } ?: 0
                weekdaySet = weekdaySet or selectedDay
            }
            weekdaySet
        } ?: 0

        return TimeTextUtils.formatWeekdays(context, value)
    }

    /**
     * 更新总时长
     */
    fun updateTotalTime(averageTime: Int): String? {
        var averageTimeStr: String? = null
        Logger2.debug(logTag, "updateTotalTime: ${selectedIndex.value}, $totalTime")
        // Uses totalTime from the last usageChartData emission, so the chart must already be
        // computed for the current item.
        headerText.set(formatDuration(totalTime))
        updateLabels(averageTime)
        // Difference in whole minutes, truncated toward zero; for example, 5400000 and 3600000
        // give 30. When perTotalTime is -1, this value is computed but not shown.
        val compareTime = ((totalTime - perTotalTime) / 60000).toInt()
        // selectedIndex 1 is the week view; perTotalTime -1 means there is no previous period
        if (selectedIndex.value == 1) {
            val weekRange = formatWeekRange(_itemInfo.value!!.timeOfKey)

            if (perTotalTime != -1L) {
                // The current week gets a compare text without the range, while earlier weeks name
                // their range.
                val weekly = if (isTodayUsage()) formatWeekCompare(
                    compareTime
                ) else formatWeeklyCompare(
                    weekRange,
                    compareTime
                )
                dayText.set(weekly)
            } else {
                dayText.set(weekRange)
            }
            // The average divides the week total by the count getDayOfWeekIndex returns for
            // timeOfKey.
            val dayOfWeekCount = getDayOfWeekIndex(_itemInfo.value!!.timeOfKey)
            averageTimeStr = formatAverageTime(totalTime, dayOfWeekCount)
        } else {
            var lastDate = ""
            // Day view keys are parsed as yyyyMMdd; a null formatDate result leaves lastDate
            // empty.
            val simpleDateFormat = SimpleDateFormat("yyyyMMdd", Locale.getDefault())
            val parse = simpleDateFormat.parseObject(_itemInfo.value!!.timeOfKey) as? Date
            parse?.let {
                lastDate = it.time.formatDate() ?: ""
            }

            if (perTotalTime != -1L) {
                val daily = if (isTodayUsage()) formatTodayCompare(
                    compareTime
                ) else formatDailyCompare(
                    lastDate,
                    compareTime
                )
                dayText.set(daily)
            } else {
                dayText.set(lastDate)
            }
        }
        // Stays null in the day view, since only the week view computes an average.
        return averageTimeStr
    }
}
