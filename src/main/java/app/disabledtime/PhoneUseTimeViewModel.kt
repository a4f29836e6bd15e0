/*
 * Builds the phone-use summary for today. loadDayUsage fetches the seven-day usage data on
 * Dispatchers.Default and passes its third element to buildUsageList. buildUsageList totals usage
 * per inner key for each day, keeps today's totals as UsageCounts sorted longest first, and
 * compares today's sum with yesterday's. It then posts the formatted texts and the list to
 * usageResult. checkPermission, setShowDialog and the getters only publish values through
 * LiveData.
 */
package app.disabledtime

import android.app.Application
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.util.DateUtils
import java.util.Calendar
import java.util.Comparator
import java.util.LinkedHashMap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import log.Logger2
import model.UseTimeData
import privacy.isPrivacyAccepted
import usage.data.UsageRepository
import app.usage.model.UsageCounts
import app.binding.visibility.TimeTextUtils

/**
 *
 * 手机使用时间ViewModel
 *
 * 对UI可见的LiveData通过 postValue 更新
 *
 */
class PhoneUseTimeViewModel(application: Application) : UsageViewModel(application) {


    companion object{
        private const val TAG = "PhoneUseTimeViewModel"
    }

    /**
     * Puts longer usageTime first by comparing the negated values.
     */
    class DurationComparator : Comparator<UsageCounts> {

        override fun compare(usageCounts1: UsageCounts, usageCounts2: UsageCounts): Int {
            return (-usageCounts1.usageTime).compareTo(-usageCounts2.usageTime)
        }
    }

    private val usageResult = MutableLiveData<UseTimeData>()
    private val showDialog  = MutableLiveData<Boolean>()
    private val permissionGranted = MutableLiveData<Boolean>()

    init {
        Logger2.info(TAG, "PhoneUseTimeViewModel: init")
    }

    /**
     * The input maps a day key to a map of maps of UsageCounts. Within each day, usageTime values
     * are summed per innermost key across all middle-level maps, in first-seen order. A null map
     * yields zero totals and an empty list.
     */
    private suspend fun buildUsageList(data: Map<String, Map<String, Map<String, UsageCounts>>>?) {
        var todayDurationSum: Long  = 0
        var yesterdayDurationSum: Long  = 0
        val usageCountList: MutableList<UsageCounts> = ArrayList()
        val mapListPerDay: MutableMap<String, Map<String, Long>> = LinkedHashMap()
        if (data != null) {
            for ((key, usageCountsMap) in data) {
                val mapList: MutableMap<String, Long> = LinkedHashMap()
                for ((_, usageCountsMap1) in usageCountsMap) {
                    for ((key1, usageCounts) in usageCountsMap1) {
                        var sum = mapList[key1]
                        if (sum == null) {
                            sum = 0L
                        }
                        sum = usageCounts.usageTime + sum
                        mapList[key1] = sum
                    }
                }
                mapListPerDay[key] = mapList
            }
        }

        // Day keys are matched as yyyyMMdd strings, so only entries for today's and yesterday's
        // local dates count and all other days are ignored.
        val todayKey = DateUtils.format(System.currentTimeMillis(), "yyyyMMdd")
        val calendar = Calendar.getInstance()
        // Calendar is lenient by default, so day 0 on January 1 resolves to the last day of the
        // previous year.
        calendar[Calendar.DAY_OF_YEAR] = Calendar.getInstance()[Calendar.DAY_OF_YEAR] - 1
        val yesterdayKey = DateUtils.format(calendar.timeInMillis, "yyyyMMdd")
        for ((key, value) in mapListPerDay) {
            if (key == todayKey) {
                for ((key1, value1) in value) {
                    todayDurationSum += value1
                    // Only today's totals enter the list, with the summed time as the last
                    // constructor argument and the other counts set to 0.
                    usageCountList.add(UsageCounts(key1, 0, 0, 0, value1))
                }
            }
            if (key == yesterdayKey) {
                for ((_, value1) in value) {
                    yesterdayDurationSum += value1
                }
            }
        }
        if (usageCountList.size > 1) usageCountList.sortWith(DurationComparator())
        // The difference is in whole minutes, truncated toward zero, e.g. today 5,400,000 ms and
        // yesterday 3,600,000 ms give 30; it is negative when yesterday was longer.
        val todayCompare = ((todayDurationSum - yesterdayDurationSum) / 60000).toInt()

        val todayTimeText = formatTodayCompare(todayCompare)
        val todayText = TimeTextUtils.formatDuration(requireApplication(), todayDurationSum)
        // postValue lets this be called from the background coroutine.
        usageResult.postValue(UseTimeData(todayText, todayTimeText, usageCountList))
    }

    /**
     * 初始化数据
     */
    fun checkPermission() {
        // The privacy-accepted flag is what gets published as permissionGranted.
        val privacyAccepted = isPrivacyAccepted()
        Logger2.info(TAG, "initData: $privacyAccepted")
        permissionGranted.postValue(privacyAccepted)
    }

    /**
     * 加载今天及昨日使用时长
     */
    fun loadDayUsage() {
        Logger2.debug(TAG, "loadDayUsage:")
        viewModelScope.launch(Dispatchers.Default) {
            val usages = UsageRepository.getInstance().loadSevenDayUsages()
            Logger2.debug(TAG, "loadDayUsage: Dispatchers.IO")
            buildUsageList(usages.third)
        }
    }

    override fun onCleared() {
        super.onCleared()
        Logger2.info(TAG, "onCleared:")
    }

    fun setShowDialog(showDialog: Boolean) {
        this.showDialog.postValue(showDialog)
    }

    fun getPermissionGrantedLive(): MutableLiveData<Boolean> {
        return permissionGranted
    }

    fun getShowDialogLive(): MutableLiveData<Boolean> {
        return showDialog
    }

    /**
     * 返回今日手机使用时间
     */
    fun getUsageResultLive(): MutableLiveData<UseTimeData> {
        return usageResult
    }
}
