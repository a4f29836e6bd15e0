/*
 * Holds the editable disabled-time rule for a settings screen. refresh loads the saved rule from
 * the repository on a background dispatcher, keeps the loaded object in originalSettings and its
 * copy() in settings, and the setters then edit settings. After each edit, isSame against
 * originalSettings drives hasChanges. saveSettings writes settings through the repository,
 * republishes it as the new original and ends editing through finishEditing. A ContentObserver
 * registered in init reruns refresh whenever either disabled-time URI reports a change, and
 * onCleared unregisters it.
 */
package app.disabledtime

import android.app.Application
import android.database.ContentObserver
import android.net.Uri
import android.text.format.DateFormat
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.coloros.talrenix.R
import com.coloros.talrenix.model.database.UriContract
import com.coloros.talrenix.model.entities.DisabledTimeSettings
import usage.ui.orFalse
import kotlinx.coroutines.launch
import log.Logger2
import usage.data.DisabledTimeRepository
import app.statistics.UploadStatisticsHelper
import executor.BackgroundExecutor
import app.binding.visibility.PackageUtil
import app.binding.visibility.TimeTextUtils
import app.binding.visibility.ViewState

class DisabledTimeSettingViewModel(
    application: Application, private val repository: DisabledTimeRepository<DisabledTimeSettings>
) : BaseAppViewModel(application) {

    private val tag = "DisabledTimeSettingViewModel"

    /**
     * 是否已有保存的规则
     */
    private var saved: Boolean = false

    /**
     * 设置规则
     */
    private var settings: DisabledTimeSettings? = null

    /**
     * 是否更改状态
     */
    private var editing: Boolean = false

    /**
     * 已保存的规则
     */
    private val originalSettings = MutableLiveData<DisabledTimeSettings>()

    /**
     * 当前是否有有效变更
     */
    private val hasChanges = MutableLiveData(false)

    /**
     * 当前是否发起保存请求
     */
    private val saveRequested = MutableLiveData<Boolean>()

    /**
     * 保存结果
     */
    private val saveResult = MutableLiveData<ViewState<Any>>()

    /**
     * 开始时间错误
     */
    private val startTimeError = MutableLiveData(false)

    /**
     * 结束时间错误
     */
    private val endTimeError = MutableLiveData(false)

    /**
     * 重复周期错误
     */
    private val repeatError = MutableLiveData(false)

    /**
     * 当前选中的索引
     */
    private var selectedIndex = 0

    private val settingsLive: LiveData<DisabledTimeSettings> = originalSettings

    private val hasChangesLive: LiveData<Boolean> = hasChanges

    private val saveRequestLive: LiveData<Boolean> = saveRequested

    private val saveResultLive: LiveData<ViewState<Any>> = saveResult

    private var message = ""

    companion object {

        /**
         * Whole hours in a millisecond time of day, with no modulo 24 applied, e.g. 30,600,000 ms
         * gives 8.
         */
        private fun toHours(time: Long): Int {
            return (time / (60 * 60 * 1000)).toInt()
        }

        /**
         * Minutes left after the whole hours, e.g. 30,600,000 ms leaves 1,800,000 ms, which gives
         * 30.
         */
        private fun toMinutes(time: Long): Int {
            return (time % (60 * 60 * 1000) / (60 * 1000)).toInt()
        }
    }

    private var contentObserver: ContentObserver? = null

    /**
     * 监听屏蔽时间及白名单数据变化, 变化时重新加载
     */
    init {
        // The callbacks run on the handler from BackgroundExecutor, and each change only calls
        // refresh, which launches its own coroutine.
        contentObserver = object : ContentObserver(BackgroundExecutor.getHandler()) {
            override fun onChange(selfChange: Boolean, uri: Uri?) {
                super.onChange(selfChange, uri)
                refresh()
            }
        }
        // Loads the rule once at creation; later reloads come only from the observer.
        refresh()
        contentObserver?.let {
            // notifyForDescendants is false, so only changes reported for these exact URIs trigger
            // a reload; the same observer object serves both URIs.
            requireApplication().contentResolver.registerContentObserver(UriContract.DisabledTimeWhiteListUris.DISABLED_TIME_WHITE_LIST_URI, false, it)
            requireApplication().contentResolver.registerContentObserver(UriContract.DisabledTimeUris.DISABLED_TIME_URI, false, it)
        }
    }

    fun getEndTimeErrorLive(): MutableLiveData<Boolean> {
        return endTimeError
    }

    fun getRepeatErrorLive(): MutableLiveData<Boolean> {
        return repeatError
    }

    fun getHasChangesLiveFlag(): LiveData<Boolean> {
        return hasChangesLive
    }

    fun getSaveRequestLive(): LiveData<Boolean> {
        return saveRequestLive
    }

    fun getMessage(): String {
        return message
    }

    fun setMessage(message: String) {
        this.message = message
    }

    fun setSelectedIndex(index: Int) {
        this.selectedIndex = index
    }

    fun getSaveResultLive(): LiveData<ViewState<Any>> {
        return saveResultLive
    }

    fun getSelectedIndex(): Int {
        return selectedIndex
    }

    fun setSaved(saved: Boolean) {
        this.saved = saved
    }

    fun getSettings(): DisabledTimeSettings? {
        return settings
    }

    fun isEditing(): Boolean {
        return editing
    }

    fun resetEditState() {
        selectedIndex = 0
        editing = false
    }

    /**
     * Ends an edit session. With restore true, settings goes back to a copy of the last loaded or
     * saved rule and saveResult is reset. hasChanges is then set from state alone: true when
     * nothing is saved yet or the method is 0, false otherwise, whatever was edited.
     */
    fun finishEditing(restore: Boolean) {
        resetErrors()
        if (restore) {
            settings = originalSettings.value?.copy()
            saveResult.postValue(ViewState.reset())
        }
        hasChanges.postValue(!saved || (saved && settings?.getmMethod() == 0))
        saveRequested.postValue(false)
        resetEditState()
    }

    /**
     * Does nothing while settings is null, before the first refresh completes. repository.save
     * runs on the calling thread. loading and result(0) both go through postValue, so observers
     * may see only the result, because LiveData keeps just the latest pending posted value.
     */
    fun saveSettings() {
        val currentSettings = settings ?: return
        saveResult.postValue(ViewState.loading())
        repository.save(currentSettings)
        saved = true
        // The new original is published from copy() of the saved rule, and the setters compare
        // later edits against it through isSame.
        originalSettings.postValue(currentSettings.copy())
        saveResult.postValue(ViewState.result(0))
        finishEditing(false)
    }

    fun setSettings(settings: DisabledTimeSettings?) {
        this.settings = settings
    }

    fun setSaveRequested(requested: Boolean) {
        // setValue must be called on the main thread, unlike the postValue calls elsewhere.
        saveRequested.setValue(requested)
    }

    fun setEditing(editing: Boolean) {
        this.editing = editing
    }

    /**
     * Stores the start as milliseconds since midnight, e.g. 23:30 gives 23*3,600,000 + 30*60,000 =
     * 84,600,000. hasChanges turns true only when isSame reports a difference from
     * originalSettings, and falls back to false through orFalse when settings is null.
     */
    fun setStartTime(hour: Int, minute: Int) {
        settings?.apply {
            setmTimeStartOfDay(hour * 3600000L + minute * 60000L)
        }
        hasChanges.setValue(settings?.isSame(originalSettings.value)?.not().orFalse())
    }

    fun setEndTime(hour: Int, minute: Int) {
        settings?.apply {
            setmTimeEndOfDay(hour * 3600000L + minute * 60000L)
        }
        hasChanges.setValue(settings?.isSame(originalSettings.value)?.not().orFalse())
    }

    fun setRepeatMethod(repeat: Boolean) {
        // Repeat is stored as method 1 and anything else as 0; applyTimeSettings reports
        // statistics only for method 1.
        settings?.setmMethod(if (repeat) 1 else 0)
        hasChanges.setValue(settings?.isSame(originalSettings.value)?.not().orFalse())
    }

    fun setWeekdays(checkedIndexes: List<Boolean>) {
        settings?.apply {
            // List position 0 maps to weekday index 1, so a seven-item list covers indexes 1 to 7,
            // matching getWeekdays.
            checkedIndexes.forEachIndexed { index, value ->
                setWeekdaySelected(index + 1, value)
            }
            hasChanges.setValue(settings?.isSame(originalSettings.value)?.not().orFalse())
        }
    }

    fun setWhiteListPackages(packages: ArrayList<String>) {
        // Entries flagged immutable always survive. Every other entry is dropped and replaced by
        // one new entry per given package name, in the given order.
        settings?.apply {
            val whiteListPackages = getmWhiteListPackages()
            val list = ArrayList<DisabledTimeSettings.WhiteListPackage>()
            //保留不可变的白名单项
            whiteListPackages.forEach {
                if (it.getmImmutable()) list.add(it)
            }
            whiteListPackages.clear()
            whiteListPackages.addAll(list)
            //添加选中的应用
            packages.forEach { whiteListPackages.add(DisabledTimeSettings.WhiteListPackage(it)) }
            //回写白名单
            setmWhiteListPackages(whiteListPackages)
            hasChanges.setValue(settings?.isSame(originalSettings.value)?.not().orFalse())
        }
    }


    /**
     * Uses setValue, so this and finishEditing, which calls it, must run on the main thread.
     */
    fun resetErrors() {
        startTimeError.setValue(false)
        endTimeError.setValue(false)
        repeatError.setValue(false)
    }

    /**
     * 统计和上传屏蔽时间设置数据
     */
    fun applySettings() {
        // Statistics are reported before saveRequested turns true.
        applyTimeSettings()
        saveRequested.setValue(true)
        resetEditState()
    }

    fun getStartTimeText(): String {
        return settings?.getmTimeStartOfDay()?.let {
            formatTime(toHours(it), toMinutes(it))
        }.orEmpty()
    }

    fun getEndTimeText(): String {
        return settings?.let {
            val endTime = it.getmTimeEndOfDay()
            val minutes = toMinutes(endTime)
            val hours = toHours(endTime)
            val startTime = it.getmTimeStartOfDay()
            // A start time equal to or later than the end is read as ending the next day, e.g.
            // 23:00 to 08:00 gives the next-day label, a space, then the formatted 08:00.
            StringBuilder().also { builder ->
                if (startTime >= endTime) {
                    builder.append(requireApplication().getString(R.string.disabled_time_help_content_next_day)).append(" ")
                }
            }.append(formatTime(hours, minutes)).toString()
        }.orEmpty()
    }

    fun getDaysText(): String {
        return settings?.let {
            TimeTextUtils.formatWeekdays(
                requireApplication(), it.getmDaysOfWeek()
            )
        }.orEmpty()
    }

    /**
     * Counts only entries that are not immutable and whose package name is in the current
     * limitable app list from PackageUtil; returns 0 when settings is null.
     */
    fun getWhiteListCount(): Int {
        val initLimitableAppList = PackageUtil.getLimitableAppList(requireApplication())
        return settings?.getmWhiteListPackages()?.filter {
            !(it.getmImmutable() || initLimitableAppList.contains(it.getmPackageName()).not())
        }?.size ?: 0
    }

    /**
     * Before settings is loaded, the start falls back to 23:00; getEndTimeHourMinute falls back to
     * 08:00.
     */
    fun getStartTimeHourMinute(): Pair<Int, Int> {
        return settings?.let {
            Pair(toHours(it.getmTimeStartOfDay()), toMinutes(it.getmTimeStartOfDay()))
        } ?: Pair(23, 0)
    }

    fun getEndTimeHourMinute(): Pair<Int, Int> {
        return settings?.let {
            Pair(toHours(it.getmTimeEndOfDay()), toMinutes(it.getmTimeEndOfDay()))
        } ?: Pair(8, 0)
    }

    /**
     * The clock format follows the device's 24-hour setting at the time of the call.
     */
    private fun formatTime(hour: Int, minute: Int): String {
        return TimeTextUtils.formatClockTime(
            hour, minute, DateFormat.is24HourFormat(requireApplication())
        )
    }

    fun getWeekdays(): List<Boolean>? {
        return settings?.let {
            // Reads weekday indexes 1 to 7 into list positions 0 to 6, the layout setWeekdays
            // expects.
            ArrayList<Boolean>(7).also { days -> for (i in 1..7) days.add(it.isWeekdaySelected(i)) }
        }
    }

    fun isSaved(): Boolean {
        return saved
    }

    fun getSettingsLive(): LiveData<DisabledTimeSettings> {
        return settingsLive
    }

    fun getStartTimeErrorLive(): MutableLiveData<Boolean> {
        return startTimeError
    }

    /**
     * Runs on viewModelScope with Dispatchers.Default, so settings and saved are assigned off the
     * main thread and the LiveData values are posted. hasChanges is true when nothing is saved yet
     * or the loaded method is 0.
     */
    fun refresh() {
        viewModelScope.launch(scope) {
            saved = repository.hasSavedSettings()
            val loadSettings = repository.load()
            settings = loadSettings.copy()
            originalSettings.postValue(loadSettings)
            hasChanges.postValue(!isSaved() || (isSaved() && settings?.getmMethod() == 0))
        }
    }

    override fun onCleared() {
        super.onCleared()
        // A single unregister call removes the observer from both URIs it was registered for.
        contentObserver?.let {
            requireApplication().contentResolver.unregisterContentObserver(it)
        }
        contentObserver = null
    }

    fun applyTimeSettings() {
        settings?.apply {
            // Only repeating rules (method 1) are reported; any other method returns without
            // uploading.
            if (getmMethod() != 1) return@apply
            // Times are sent as hour.minute pairs with no zero padding, e.g. start 23:00 and end
            // 08:30 give "23.0,8.30".
            val stopTime =
                "${getmTimeStartOfDay() / (60 * 60 * 1000)}.${getmTimeStartOfDay() % (60 * 60 * 1000) / (60 * 1000)}," + "${getmTimeEndOfDay() / (60 * 60 * 1000)}.${getmTimeEndOfDay() % (60 * 60 * 1000) / (60 * 1000)}"
            val stringBuilderPCG = StringBuilder()
            val stringBuilderCD = StringBuilder()
            // App labels of every white-list entry, immutable ones included, are joined with
            // commas, and the trailing comma is removed below.
            getmWhiteListPackages().forEach {
                stringBuilderPCG.append(PackageUtil.getAppLabel(requireApplication(), it.getmPackageName()))
                stringBuilderPCG.append(",")
            }
            if (stringBuilderPCG.isNotEmpty()) stringBuilderPCG.deleteCharAt(stringBuilderPCG.length - 1)
            for (i in 1..7) {
                if (isWeekdaySelected(i)) {
                    // Weekday index 1 is reported as 7 and indexes 2 to 7 as 1 to 6, e.g. indexes
                    // 1 and 3 selected give "7,2".
                    if (i - 1 == 0) stringBuilderCD.append(7) else stringBuilderCD.append(i - 1)
                    stringBuilderCD.append(",")
                }
            }
            if (stringBuilderCD.isNotEmpty()) stringBuilderCD.deleteCharAt(stringBuilderCD.length - 1)
            UploadStatisticsHelper.uploadStopTime(requireApplication(), stringBuilderPCG.toString(), stopTime, stringBuilderCD.toString())
            Logger2.debug(tag, "stopTimeSettings: $this")
        }
    }
}
