/*
 * Loads disabled-time settings from a repository on a single-thread dispatcher and keeps a mutable
 * working copy that the screen edits. Each update method snapshots the working copy into a draft,
 * changes one field, posts a change signal through LiveData and restarts a debounced save that
 * persists the copy after 500 ms. Getters turn the stored millisecond-of-day values into hours,
 * minutes and formatted text. loadDisabledTimeSettings has to finish before any update or getter
 * runs, because the lateinit fields are only assigned there.
 */
package app.disabledtime

import android.app.Application
import android.text.TextUtils
import android.text.format.DateFormat
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.coloros.talrenix.R
import com.coloros.talrenix.model.entities.DisabledTimeSettings
import com.coloros.talrenix.model.entities.DisabledTimeSettings.WhiteListPackage
import kotlinx.coroutines.ExecutorCoroutineDispatcher
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import log.Logger2
import usage.data.Repository
import app.binding.visibility.PackageUtil
import app.binding.visibility.TimeTextUtils
import java.util.concurrent.Executors

class NewDisabledTimeSettingViewModel(
    application: Application, private val repository: Repository<DisabledTimeSettings>
) : BaseAppViewModel(application) {
    /**
     * Set to true by launchSaveJob and cleared by saveSettings. saveSettings writes only while
     * this is true, so a repeated call with no new edit does nothing.
     */
    var isPendingSave: Boolean = false
    /**
     * Holds the latest delayed save so that the next edit can cancel it before it fires.
     */
    var sendJob: Job? = null

    /**
     * Gives loading its own background thread, so repository.load never runs on the main thread.
     * onCleared closes this executor.
     */
    private val dispatcherScope: ExecutorCoroutineDispatcher =
        Executors.newSingleThreadExecutor().asCoroutineDispatcher()

    /**
     * Copy of the settings taken before the latest edit.
     */
    private lateinit var mDraftSettings: DisabledTimeSettings

    /**
     * The working copy that every update mutates and every getter reads. Reading it before loading
     * finishes throws UninitializedPropertyAccessException.
     */
    private lateinit var disabledTimeSetting: DisabledTimeSettings


    private val mDataLoaded = MutableLiveData<Int>()

    /**
     * Apart from the switch state, these streams carry no data. The value 1 is posted as a "this
     * part changed" signal, and observers read the actual value through the getters below.
     */
    private val mMethod = MutableLiveData<Int>()
    private val mStartTimeOfDay = MutableLiveData<Int>()
    private val mEndTimeOfDay = MutableLiveData<Int>()
    private val mDaysOfWeek = MutableLiveData<Int>()
    private val mWhiteList = MutableLiveData<Int>()

    private val mMethodChecked = MutableLiveData<Boolean>()


    val method: LiveData<Int> = mMethod

    val startTime: LiveData<Int> = mStartTimeOfDay

    val endTime: LiveData<Int> = mEndTimeOfDay

    val weekdays: LiveData<Int> = mDaysOfWeek

    val whitelist: LiveData<Int> = mWhiteList

    val methodSwitch: LiveData<Boolean> = mMethodChecked

    fun loadDisabledTimeSettings() {
        // Loading runs on the single-thread dispatcher. The draft is copied after the load so that
        // both fields refer to separate objects.
        viewModelScope.launch(dispatcherScope) {
            disabledTimeSetting = repository.load()
            mDraftSettings = disabledTimeSetting.copy()
            mDataLoaded.postValue(1)
            mMethod.postValue(disabledTimeSetting.getmMethod())
        }
    }

    /**
     * Clears the flag before writing, so a second save queued behind this one finds nothing
     * pending and skips the repository.
     */
    suspend fun saveSettings() {
        if (!this.isPendingSave) {
            Logger2.log(TAG, "shouldn't SaveSettings")
            return
        } else {
            this.isPendingSave = false
            repository.save(this.disabledTimeSetting)
        }

    }

    /**
     * Restarts the pending save: marks the settings dirty, waits 500 ms and then persists them.
     */
    fun launchSaveJob() {
        // Cancelling the earlier job collapses a burst of edits into one write. For example, edits
        // at 0 ms and 300 ms produce a single save at about 800 ms.
        this.sendJob?.cancel()
        // The flag is set before the job starts, so a stop that cancels the job before it runs
        // still saves.
        this.isPendingSave = true
        this.sendJob = GlobalScope.launch {
            delay(500L)
            saveSettings()
        }
    }

    /**
     * Closes the load executor and cancels any save that is still waiting out its delay.
     */
    override fun onCleared() {
        dispatcherScope.close()
        sendJob?.cancel()
        sendJob = null
    }

    /**
     * Builds a new settings object with new WhiteListPackage instances, so changes the caller
     * makes to the returned list or its entries never reach the working copy.
     */
    fun copySettings(): DisabledTimeSettings {
        var settings: DisabledTimeSettings = DisabledTimeSettings()

        var snapshot: DisabledTimeSettings = disabledTimeSetting.copy()
        settings.setmDaysOfWeek(snapshot.getmDaysOfWeek())
        settings.setmTimeStartOfDay(snapshot.getmTimeStartOfDay())
        settings.setmTimeEndOfDay(snapshot.getmTimeEndOfDay())
        settings.setmMethod(snapshot.getmMethod())

        var arrayList = arrayListOf<WhiteListPackage>()
        var packages: List<WhiteListPackage> =
            snapshot.getmWhiteListPackages().map { item ->
                WhiteListPackage(item.getmPackageName(), item.getImmutable())
            }
        arrayList.addAll(packages)
        settings.setmWhiteListPackages(arrayList)
        return settings

    }

    fun updateEndTimeOfDay(mhour: Int, mminu: Int) {
        // Converts the time to milliseconds since midnight. For example, 22:30 gives 22·3,600,000
        // + 30·60,000 = 81,000,000.
        val i: Long = mhour * 3600000L + mminu * 60000L
        viewModelScope.launch {
            // Snapshots the state before the change, so the draft always holds the settings as
            // they were just before the latest edit.
            mDraftSettings = disabledTimeSetting.copy()
            disabledTimeSetting.setmTimeEndOfDay(i)
            mEndTimeOfDay.postValue(1)
            launchSaveJob()
        }


    }

    fun updateMethod(checked: Boolean) {
        viewModelScope.launch {
            mDraftSettings = disabledTimeSetting.copy()
            // The switch state is stored as 1 for checked and 0 for unchecked.
            val mm = if (checked) {
                1
            } else {
                0
            }
            disabledTimeSetting.setmMethod(mm)
            mMethodChecked.postValue(checked)
            launchSaveJob()
        }

    }

    fun updateStartTimeOfDay(hour: Int, minute: Int) {
        // Same conversion as for the end time, done in Long from the start. For example, 07:05
        // gives (420 + 5)·60,000 = 25,500,000 ms.
        val ms: Long = (hour.toLong() * 60L + minute.toLong()) * 60L * 1000L
        viewModelScope.launch {
            mDraftSettings = disabledTimeSetting.copy();
            disabledTimeSetting.setmTimeStartOfDay(ms)
            mStartTimeOfDay.postValue(1)
            launchSaveJob()
        }

    }

    fun updateWeekDaySelected(booleanArray: BooleanArray) {
        viewModelScope.launch {

            mDraftSettings = disabledTimeSetting.copy();
            // Array index 0 maps to weekday 1. Each entry sets or clears one day, so an array with
            // fewer than seven entries leaves the remaining days unchanged.
            booleanArray.forEachIndexed { index: Int, bool: Boolean ->
                disabledTimeSetting.setWeekdaySelected(index + 1, bool)
            }

            mDaysOfWeek.postValue(1)
            launchSaveJob()
        }

    }

    fun updateWhiteListPackages(whiteListPackages: List<String>?) {
        viewModelScope.launch {
            mDraftSettings = disabledTimeSetting.copy();

            // Immutable entries are always kept, and every other entry is replaced by the names
            // passed in. A null list leaves only the immutable entries.
            val immutableSubList: List<WhiteListPackage> =
                disabledTimeSetting.getmWhiteListPackages().filter({ it.getmImmutable() })
            var listWhiteList: ArrayList<WhiteListPackage> = ArrayList();
            listWhiteList.addAll(immutableSubList)
            whiteListPackages?.forEach { item ->

                listWhiteList.add(WhiteListPackage(item))

            }
            disabledTimeSetting.setmWhiteListPackages(listWhiteList)
            mWhiteList.postValue(1)
            launchSaveJob()
        }

    }

    /**
     * Counts only entries that are not immutable and whose package appears in the limitable app
     * list, so uninstalled or non-limitable packages are not counted.
     */
    private fun countInstalledWhitelist(): Int {
        val limitableAppList: ArrayList<String> =
            PackageUtil.getLimitableAppList(this.requireApplication())
        val whiteListPackages: List<WhiteListPackage>? = disabledTimeSetting.getmWhiteListPackages()
        var whiteList: List<WhiteListPackage> = emptyList()
        if (whiteListPackages != null) {
            val filtered = whiteListPackages.filter {
                !it.getmImmutable() &&
                        limitableAppList.contains(it.getmPackageName())
            }
            whiteList = filtered
        }
        return whiteList.size
    }

    /**
     * Follows the device's 12/24-hour setting each time it is called.
     */
    private fun formatTime(hour: Int, minute: Int): String {
        return TimeTextUtils.formatClockTime(
            hour,
            minute,
            DateFormat.is24HourFormat(requireApplication())
        )
    }

    fun formatDays(): String {
        return TimeTextUtils.formatWeekdays(
            requireApplication(),
            disabledTimeSetting.getmDaysOfWeek()
        );
    }

    fun getWeekdaySelections(): BooleanArray {
        // The seven slots 0..6 ask about weekdays 1..7, matching the offset used in
        // updateWeekDaySelected.
        var bool: BooleanArray = BooleanArray(7)
        bool.forEachIndexed { index: Int, _: Boolean ->
            bool[index] = disabledTimeSetting.isWeekdaySelected(index + 1)
        }
        return bool
    }

    fun getStartHour(): Int {
        return hoursOf(disabledTimeSetting.getmTimeStartOfDay())
    }

    fun getStartMinute(): Int {
        return minutesOfHour(disabledTimeSetting.getmTimeStartOfDay())
    }

    fun getStartTimeText(): String {
        val startHour = hoursOf(disabledTimeSetting.getmTimeStartOfDay())
        val startMinute = minutesOfHour(disabledTimeSetting.getmTimeStartOfDay())
        return formatTime(startHour, startMinute)
    }

    fun getWhitelistCountText(): String {
        val i: Int = countInstalledWhitelist()
        val string = requireApplication().getString(
            R.string.disabled_time_settings_whitelist_count,
            i
        )
        return string

    }

    /**
     * The method summary uses exactly the same text as the whitelist summary.
     */
    fun getMethodSummary(): String = getWhitelistSummary()

    /**
     * Looks up labels for the packages in the default whitelist resource. Only non-empty labels
     * are kept, packed from index 0, and the template is chosen by how many were found. For
     * example, five labelled packages use the "4 more" template with the first four names, and no
     * labels give an empty string.
     */
    fun getWhitelistSummary(): String {
        val packages: Array<out String>? =
            requireApplication().resources.getStringArray(R.array.disabled_time_whitelist_default)

        var count = 0;
        var array: Array<String?>? = null
        if (packages != null && packages.isNotEmpty()) {
            array = arrayOfNulls<String>(packages.size)
            for (pkg in packages) {
                if (requireApplication() != null) {
                    val pkgLabel = PackageUtil.getAppLabel(this.requireApplication(), pkg)
                    if (!TextUtils.isEmpty(pkgLabel)) {
                        array[count++] = pkgLabel
                    }
                }
            }
        }
        val summary: String;
        if (count >= 4) {
            summary = requireApplication().resources.getString(
                R.string.disabled_time_settings_whitelist_summary_4_more,
                array!![0], array[1], array[2], array[3]
            );

        } else if (count == 3) {
            summary = requireApplication().resources.getString(
                R.string.disabled_time_settings_whitelist_summary_3,
                array!![0], array[1], array[2]
            );

        } else if (count == 2) {
            summary = requireApplication().resources.getString(
                R.string.disabled_time_settings_whitelist_summary_2,
                array!![0], array[1]
            );

        } else if (count == 1) {
            summary = requireApplication().resources.getString(
                R.string.disabled_time_settings_whitelist_summary_1, array!![0]
            );

        } else {
            summary = "";
        }

        Logger2.log(TAG, "summary $summary")
        return summary;

    }

    fun getEndHour(): Int {
        return hoursOf(disabledTimeSetting.getmTimeEndOfDay())
    }

    fun getEndMinute(): Int {
        return minutesOfHour(disabledTimeSetting.getmTimeEndOfDay())
    }

    fun getEndTimeText(): String {
        val sb: StringBuffer = StringBuffer();
        val endHour = hoursOf(disabledTimeSetting.getmTimeEndOfDay())
        val endMinute = minutesOfHour(disabledTimeSetting.getmTimeEndOfDay())
        // A start at or after the end means the window crosses midnight, so the end time is
        // prefixed with the tomorrow label. For example, a window from 22:00 to 07:00 shows the
        // label before 07:00, and equal start and end times also get the label.
        if (disabledTimeSetting.getmTimeStartOfDay() >= disabledTimeSetting.getmTimeEndOfDay()) {
            sb.append(requireApplication().getString(R.string.tomorrow_time_label))
            sb.append(" ")
        }
        sb.append(formatTime(endHour, endMinute))
        val string = sb.toString()
        return string
    }

    private fun hoursOf(milliseconds: Long): Int {
        // Integer division drops the minutes. For example, 81,000,000 / 3,600,000 gives 22.
        return (milliseconds / 3600000).toInt()

    }

    private fun minutesOfHour(milliseconds: Long): Int {
        // The remainder strips the whole hours before dividing by one minute. For example,
        // 81,000,000 % 3,600,000 = 1,800,000, and dividing by 60,000 gives 30.
        return (milliseconds % 3600000 / 60000).toInt()
    }

    companion object {
        private const val TAG = "NewDisabledTimeSettingViewModel"
    }

}
