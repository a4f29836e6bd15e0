/*
 * Turns usage totals from the repository into screen state for a chosen period. A change of
 * selectedIndex runs a chain of switchMap sources: the first loads seven-day or weekly data, and
 * statisticList then builds per-period category items, chart rows, and per-app and per-type lists.
 * changeDayOrWeek picks one period from categoryList and fills the header, day label, average text
 * and three top-type chart items. refreshCurrentList shows either the type list or the app list
 * for that period. The lists filled in statisticList are shared state read later by
 * selectedIndex2, so the selection methods do nothing useful until statisticList has emitted.
 */
package app.disabledtime

import android.app.Application
import android.content.Context
import androidx.databinding.ObservableBoolean
import androidx.databinding.ObservableField
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.liveData
import androidx.lifecycle.switchMap
import androidx.lifecycle.viewModelScope
import app.binding.visibility.PackageUtil
import app.binding.visibility.UsageDataAdapterUtils
import app.binding.visibility.CategoryResources
import app.binding.visibility.ViewState
import app.filter.CategoryItem
import app.filter.ChartItem
import app.filter.SummaryItem
import app.filter.UsageSummary
import log.Logger2
import com.coloros.talrenix.R
import com.coloros.talrenix.model.AppTimeUsageItemBean
import com.coloros.talrenix.model.TimeUsageItemInfo
import com.coloros.talrenix.model.TypeTimeUsageItemBean
import com.oplus.timeusage.view.UsageChartView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import usage.data.UsageRepository
import usage.ui.formatDate
import usage.ui.formatWeekRange
import app.util.DateUtils

abstract class UsageStatisticsViewModel(application: Application) : UsageViewModel(application) {
    private val tag = "UsageStatisticsViewModel"
    var categoryList: List<CategoryItem>? = null

    var appUsageLists: List<List<AppTimeUsageItemBean>>? = null

    var typeTimeUsageLists: List<List<TypeTimeUsageItemBean>>? = null

    /**
     * switchMap drops the previous period's source on each new selectedIndex value, so only the
     * latest period's load reaches statisticList.
     */
    private val usageSource = selectedIndex.switchMap { period ->
        createTotalUsageSource(this, period)
    }

    val chartData = MutableLiveData<List<List<UsageChartView.ChartEntry>>>()

    /**
     * Each emission is a triple: first holds the period records, second feeds the per-type lists
     * and third the per-app lists.
     */
    val statisticList = usageSource.switchMap { q ->
        liveData(scope) {
            Logger2.debug(tag, "map total meta Data")
            appUsageLists = UsageDataAdapterUtils.convertToAppTimeUsageData(requireApplication(), q.third)
            typeTimeUsageLists = UsageDataAdapterUtils.buildTypeUsageLists(q.second)
            // Sorting by key gives one shared order, so a single index selects the matching
            // category item, chart row, app list and type list.
            val data = ArrayList(q.first.values.sortedBy { it.key })
            Logger2.info(tag, "end data calculator loading usage")
            Logger2.debug(tag, "map Category Indicator List")
            // Each item's UsageSummary starts from the period's first three type codes and merges
            // every per-type total of that period. changeDayOrWeek reads totalMillis and the first
            // to third slots from it.
            categoryList = data.map { meta ->
                CategoryItem(periodLabel(meta.key, meta.type), meta.key, UsageSummary(
                    meta.firstTypeCode, meta.secondTypeCode, meta.thirdTypeCode
                ).apply { meta.typeTotals.values.forEach { merge(it) } })
            }
            Logger2.debug(tag, "map Category Indicator List: ${categoryList?.size}")

            Logger2.debug(tag, "map ViewPager List")
            // Builds one chart row per period, with entries ordered by label and a fixed zero as
            // the fourth value.
            val chartList = data.map { meta ->
                meta.typeTotals.keys.sorted().map { label ->
                    val entry = meta.typeTotals.getValue(label)
                    UsageChartView.ChartEntry(
                        entry.first.value.toFloat(), entry.second.value.toFloat(), entry.third.value.toFloat(), 0f, label
                    )
                }
            }
            chartData.postValue(chartList)
            Logger2.debug(tag, "upload load Status")
            val currentState = resultState.value
            // A state whose status is already 1 is left alone; any other state, null included,
            // becomes success.
            if (currentState?.status != 1) {
                resultState.postValue(ViewState.success(null))
            }
            // Emitted only after categoryList and the lists are assigned, so an observer that
            // calls changeDayOrWeek on this emission finds them filled.
            emit(data)
        }
    }
    private val tipItems = MutableLiveData<List<SummaryItem>>()

    private val topAppItems = MutableLiveData<List<TimeUsageItemInfo>>()

    // 当前展示使用数据是不是某一周的
    private var showWeek = false
    private val weekSelected = ObservableBoolean(false)
    private val timeText = ObservableField<String>()

    /**
     * While true, changeDayOrWeek returns at once; nothing in this class sets it.
     */
    var dayChanging = false
    private val showMore = ObservableBoolean(false)
    val firstTypeItem = MutableLiveData<ChartItem?>()
    val secondTypeItem = MutableLiveData<ChartItem?>()
    val thirdTypeItem = MutableLiveData<ChartItem?>()

    private val tipItemsData = tipItems
    val topAppItemsData = topAppItems
    /**
     * Index of the shown period within categoryList and both usage lists; changed only by
     * changeDayOrWeek, and only for an index that exists.
     */
    private var selectedIndex2 = 0

    fun changeDayOrWeek(selectIndex: Int, typeIndex: Int) {
        if (dayChanging) {
            Logger2.info(tag, "click today or this week btn")
            return
        }
        Logger2.debug(tag, "changeCurrentDayOrWeek: $selectIndex, $typeIndex, ${categoryList?.size}")
        // Works on a copy of categoryList. An out-of-range selectIndex skips every update but
        // still refreshes the list for the old selectedIndex2.
        categoryList?.toList()?.run {
            val item = this.getOrNull(selectIndex)
            if (item != null) {
                selectedIndex2 = selectIndex

                updateLabels(typeIndex)

                val totalTime = item.summary.totalMillis
                Logger2.debug(tag, "updateTotalTime: ${selectedIndex.value}, $totalTime")
                headerText.set(formatDuration(totalTime))
                dayText.set(buildLabel(selectIndex, this))
                val weekday = getDayOfWeekIndex(item.dayName)

                // The average text appears only for period index 1; any other period gets a single
                // space.
                selectedIndex.value?.takeIf { it == 1 }?.let {
                    weekText.set(formatAverageTime(totalTime, weekday))
                } ?: weekText.set(" ")

                val usage = item.summary

                // createTimeItems leaves out slots with no time, so the remaining fields become
                // null. For example, if only the first slot has time, the second and third items
                // are null.
                val items = createTimeItems(usage, requireApplication())
                firstTypeItem.setValue(items.getOrNull(0))
                secondTypeItem.setValue(items.getOrNull(1))
                thirdTypeItem.setValue(items.getOrNull(2))
            }
            refreshCurrentList()
        }
    }

    /**
     * A new index shows loading and starts a reload through usageSource. The same index only
     * reapplies the week text and the list.
     */
    fun loadData(index: Int) {
        if (selectedIndex.value != index) {
            Logger2.debug(tag, "loadData: $index")
            resultState.postValue(ViewState.loading())
            selectedIndex.postValue(index)
        } else {
            updateWeekState(showWeek)
        }
    }

    /**
     * Posting an unchanged index still runs switchMap again, which builds a new source and reloads
     * the data.
     */
    fun refreshData(index: Int) {
        if (UsageRepository.getInstance().checkChanged() || UsageRepository.getInstance().needsRefresh()) {
            Logger2.info(tag, "refreshData $index true")
            selectedIndex.postValue(index)
        } else {
            Logger2.info(tag, "refreshData $index false")
        }
    }

    private fun updateWeekState(isWeek: Boolean) {
        weekSelected.set(isWeek)
        val stringId = if (isWeek) R.string.total_usage_time_summary else R.string.everyday_add
        timeText.set(requireApplication().getString(stringId))
        refreshCurrentList()
    }

    fun refreshCurrentList() {
        // Week mode shows the per-type list and day mode the per-app list. A missing entry returns
        // without touching topAppItems.
        if (weekSelected.get()) {
            typeTimeUsageLists?.toList()?.let {
                val currentList = it.getOrNull(selectedIndex2) ?: return
                setDisplayList(currentList)
            }
        } else {
            appUsageLists?.toList()?.let {
                val currentList = it.getOrNull(selectedIndex2) ?: return
                setDisplayList(currentList)
            }
        }
    }

    fun setDisplayList(list: List<TimeUsageItemInfo>) {
        // More than five entries shows the first five and sets showMore. For example, 8 entries
        // shows entries 0 to 4.
        val more = list.size > 5
        showMore.set(more)
        if (!more) {
            topAppItems.setValue(list)
        } else {
            topAppItems.setValue(list.subList(0, 5))
        }
        buildSettingItems()
    }

    /**
     * Period 0 uses the day-comparison labels; every other period, including null, uses the
     * week-comparison labels.
     */
    private fun buildLabel(index: Int, list: List<CategoryItem>): String {
        val size = list.size
        return when (selectedIndex.value) {
            0 -> buildTimeLabel(index, size, list)
            else -> buildDurationLabel(index, size, list)
        }
    }

    /**
     * An empty list when no lists are loaded or selectedIndex2 is out of range.
     */
    val currentTypeList: List<TypeTimeUsageItemBean>
        get() = typeTimeUsageLists?.run {
            getOrNull(selectedIndex2)
        } ?: emptyList()

    val currentAppList: List<AppTimeUsageItemBean>
        get() = appUsageLists?.run {
            getOrNull(selectedIndex2)
        } ?: emptyList()

    /**
     * The entries with index 1 and 2 are always added; at most one extra entry follows.
     */
    fun buildSettingItems() {
        val items = mutableListOf<SummaryItem>()

        SummaryItem(
            title = requireApplication().getString(R.string.my_item_settings_notification),
            index = 1,
            description = requireApplication().getString(R.string.set_app_notification)
        ).let(items::add)

        SummaryItem(
            title = requireApplication().getString(R.string.disabled_time),
            index = 2,
            description = requireApplication().getString(R.string.app_show_detail)
        ).let(items::add)

        // The brick mode entry replaces the focus mode entry when both apps are present
        var extraItem: SummaryItem? = null
        if (PackageUtil.isSystemAppEnabled(requireApplication(), "com.coloros.focusmode")) {
            extraItem = SummaryItem(
                title = requireApplication().getString(R.string.focus_mode),
                index = 3,
                description = requireApplication().getString(R.string.focus_mode_detail)
            )
        }
        if (PackageUtil.isSystemAppEnabled(requireApplication(), "com.oneplus.brickmode")) {
            extraItem = SummaryItem(
                title = PackageUtil.getAppLabel(requireApplication(), "com.oneplus.brickmode"),
                index = 4,
                description = requireApplication().getString(R.string.oneplus_brick_mode)
            )
        }
        if (extraItem != null) items.add(extraItem)

        // Uses postValue, unlike the setValue calls for the other lists, so observers see the
        // change asynchronously.
        tipItems.postValue(items)
    }

    /**
     * The first item returns its plain label. The last item of a list with two or more entries
     * compares with its predecessor through formatTodayCompare, and the middle items through
     * formatDailyCompare. The difference is in whole minutes truncated toward zero: 7,500,000 ms
     * minus 7,200,000 ms gives 300,000 / 60,000 = 5.
     */
    private fun buildTimeLabel(i: Int, len: Int, list: List<CategoryItem>): String {
        return if (i == len - 1 && len > 1) {
            ((list[i].summary.totalMillis - list[i - 1].summary.totalMillis) / (60 * 1000))
                .toInt()
                .let { formatTodayCompare(it) }
        } else if (i == 0) {
            list[i].label
        } else {
            ((list[i].summary.totalMillis - list[i - 1].summary.totalMillis) / (60 * 1000))
                .toInt()
                .run { formatDailyCompare(list[i].label, this) }
        }
    }

    /**
     * Same split as buildTimeLabel, using the weekly formatters instead.
     */
    private fun buildDurationLabel(i: Int, len: Int, list: List<CategoryItem>): String {
        return if (i == len - 1 && len > 1) {
            ((list[i].summary.totalMillis - list[i - 1].summary.totalMillis) / (60 * 1000))
                .toInt()
                .let { formatWeekCompare(it) }
        } else if (i == 0) {
            list[i].label
        } else {
            ((list[i].summary.totalMillis - list[i - 1].summary.totalMillis) / (60 * 1000))
                .toInt()
                .run { formatWeeklyCompare(list[i].label, this) }
        }
    }

    private fun createChartItem(context: Context, index: Int, typeCode: Int, millis: Long): ChartItem {
        // Slots 1 to 3 get their own colour and any other index the default colour; the label
        // comes from the type code in every case.
        val (color, label) = when (index) {
            1 -> context.getColor(R.color.color_custom_1) to CategoryResources.getCategoryName(typeCode)
            2 -> context.getColor(R.color.color_custom_2) to CategoryResources.getCategoryName(typeCode)
            3 -> context.getColor(R.color.color_custom_3) to CategoryResources.getCategoryName(typeCode)
            else -> context.getColor(R.color.color_custom) to CategoryResources.getCategoryName(typeCode)
        }
        return ChartItem(color, color, label, formatDuration(millis))
    }

    /**
     * Keeps slot order and skips any slot with zero or negative time, so the result holds zero to
     * three items.
     */
    private fun createTimeItems(
        usage: UsageSummary, context: Context
    ): MutableList<ChartItem> {
        val chartList = mutableListOf<ChartItem>()

        Logger2.debug(tag, "time: ${usage.first.millis}, ${usage.second.millis}, ${usage.third.millis}")
        Logger2.debug(tag, "type: ${usage.first.typeCode}, ${usage.second.typeCode}, ${usage.third.typeCode}")
        if (usage.first.millis > 0) {
            chartList.add(createChartItem(context, 1, usage.first.typeCode, usage.first.millis))
        }
        if (usage.second.millis > 0) {
            chartList.add(createChartItem(context, 2, usage.second.typeCode, usage.second.millis))
        }
        if (usage.third.millis > 0) {
            chartList.add(createChartItem(context, 3, usage.third.typeCode, usage.third.millis))
        }
        return chartList
    }

    /** A day's date, or a week's date range, from the period's time key. */
    private fun periodLabel(timeKey: String, type: Int): String =
        if (type == 0) DateUtils.parseTimeKey(timeKey).formatDate() else formatWeekRange(timeKey)

    companion object {
        // Period 0 emits only the seven-day result. Every other value, null included, loads and
        // emits the weekly data.
        private fun createTotalUsageSource(
            viewModel: UsageStatisticsViewModel, period: Int?
        ) = liveData(viewModel.scope) {
            val result = when (period) {
                0 -> {
                    Logger2.info(viewModel.tag, "start total loading usage")
                    val result = UsageRepository.getInstance().loadSevenDayUsages()
                    // The weekly load is started on the IO dispatcher and not awaited, and its
                    // result is discarded here.
                    viewModel.viewModelScope.launch(Dispatchers.IO) {
                        Logger2.debug(viewModel.tag, "start weekly loading usage")
                        UsageRepository.getInstance().loadWeekUsages()
                        Logger2.debug(viewModel.tag, "end weekly loading usage")
                    }
                    Logger2.info(viewModel.tag, "end total loading usage")
                    result
                }

                else -> {
                    UsageRepository.getInstance().loadWeekUsages()
                }
            }
            emit(result)
        }
    }
}
