/*
 * Holds phone-use limit rules read from the local database and drives editing of a single rule.
 * editBean must run first, because it sets the lateinit defaultBean and limitDays that updateDays,
 * updateTime, checkRepeat and the save paths all read. checkRepeat fills cacheList with other
 * rules trimmed of shared days, and saveData later writes that list. When GuardDbHelper.isAdmin is
 * true, save, update and delete go out through PhoneUseLimitDBUtil.sendUpdateDataToGuard.
 * Otherwise they write to the database and post saveResult. Results reach the UI through
 * MutableLiveData.postValue, so they can be set from background coroutines.
 */
package app.disabledtime

import android.app.Application
import android.content.Context
import android.widget.Toast

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import app.binding.visibility.ClickThrottle
import app.binding.visibility.TimeTextUtils
import app.limit.GuardDbHelper
import app.limit.PhoneUseLimitDBUtil

import com.coloros.talrenix.TalreNixApp
import com.coloros.talrenix.R
import com.coloros.talrenix.module.setting.phoneuse.entity.PhoneTimeLimitSettingVO
import com.coloros.talrenix.module.setting.phoneuse.entity.PhoneTimeLimitSettingVOList
import com.coloros.talrenix.module.setting.phoneuse.entity.PhoneUseLimitBean

import network.AppInfoClient

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import log.Logger2

import codec.DayBitmaskCodec

class PhoneLimitViewModel(application: Application) : BaseAppViewModel(application) {
    /**
     * Cached rules from the database. loadData refills it only when forced or empty, and
     * checkRepeat scans it for day overlaps.
     */
    val dataList = ArrayList<PhoneUseLimitBean>()
    val saveResult = MutableLiveData<Boolean>()
    val deleteResult = MutableLiveData<Boolean>()
    val updateResult = MutableLiveData<Boolean>()
    val bindResult = MutableLiveData<Boolean>()
    val toggleResult = MutableLiveData<Boolean>()
    val phoneUseLimitList = MutableLiveData<List<PhoneUseLimitBean>>()
    val enableResult = MutableLiveData<Boolean>()
    val loadingState = MutableLiveData<Boolean>()
    var toastState = MutableLiveData<Boolean>()

    /**
     * The rule being edited, set by editBean. Reading it before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var defaultBean: PhoneUseLimitBean

    var saveRequired: Boolean = false
    var stateCode: Int = 0
    var retryCount: Int = 0
    var loading: Boolean = false
    var title: String = ""

    /**
     * The last network-bound action. runPendingAction runs it again, for example after an error.
     */
    private var pendingAction: Runnable? = null
    /**
     * Other rules with the days they share with the edited rule removed, built by checkRepeat and
     * written by saveData on the non-admin path.
     */
    private var cacheList = ArrayList<PhoneUseLimitBean>()

    lateinit var limitDays: MutableList<Boolean>

    /**
     * Clears only the retry counter and loading flag; rule data and LiveData values stay as they
     * are.
     */
    fun reset() {
        retryCount = 0
        loading = false
    }

    /**
     * Returns the same dataList instance, so a later forced reload also changes lists that callers
     * already hold.
     */
    suspend fun loadData(force: Boolean = false): List<PhoneUseLimitBean> {
        if (force || dataList.isEmpty()) {
            val list = PhoneUseLimitDBUtil.getPhoneUseLimitData(requireApplication())
            dataList.clear()
            dataList.addAll(list)
        }
        return dataList
    }

    /**
     * Clears the previous edit's overlap cache so those rules are not written when this bean is
     * saved.
     */
    fun editBean(bean: PhoneUseLimitBean) {
        cacheList.clear()
        defaultBean = bean.copy()
        limitDays = DayBitmaskCodec.decode(
            defaultBean.dayInWeek
        ).toMutableList()
    }

    /**
     * With null, the current flags are kept but still re-encoded into defaultBean.dayInWeek. The
     * returned weekday text always matches the stored mask.
     */
    fun updateDays(days: List<Boolean>?): String {
        if (days != null) {
            limitDays.clear()
            limitDays.addAll(days)
        }
        val mask: Int = DayBitmaskCodec.encode(
            limitDays.toBooleanArray()
        )
        defaultBean.dayInWeek = mask
        return TimeTextUtils.formatWeekdays(requireApplication(), mask)
    }

    /**
     * A null argument keeps that field unchanged; the text is built from the bean's values after
     * the update.
     */
    fun updateTime(hours: Int?, minutes: Int?): String {
        if (hours != null) {
            defaultBean.hours = hours
        }
        if (minutes != null) {
            defaultBean.minutes = minutes
        }
        return TimeTextUtils.formatAlternateHoursAndMinutes(
            requireApplication(),
            defaultBean.hours,
            defaultBean.minutes
        )
    }

    /** 判断是否与已有规则重复，并缓存星期有重叠的已有规则 */
    fun checkRepeat(): Int {
        // Returns -1 when nothing conflicts and 1 when another rule shares a day. It returns 0
        // when the rule with the same id is enabled and has the same days and time. Whichever case
        // is met last in dataList order wins.
        Logger2.log("PhoneLimitViewModel", "isRepeat id:${defaultBean.id}")
        var result = -1
        cacheList.clear()
        for (xDay in dataList) {
            if (xDay.id != defaultBean.id) {
                val dayFlags = DayBitmaskCodec.decode(xDay.dayInWeek)
                val klist = dayFlags.copyOf()
                var hasChanged = false
                var index = 0
                for (flag in dayFlags) {
                    // limitDays must be at least as long as the decoded flags. Example: another
                    // rule on Monday and Wednesday while editing Monday keeps only Wednesday in
                    // klist, and that trimmed copy is cached.
                    if (flag && limitDays[index]) {
                        klist[index] = false
                        hasChanged = true
                    }
                    index++
                }
                if (hasChanged) {
                    val limitBean = xDay.copy()
                    limitBean.dayInWeek = DayBitmaskCodec.encode(klist)
                    cacheList.add(limitBean)
                    result = 1
                }
            } else if (defaultBean.state == 1
                && xDay.dayInWeek == defaultBean.dayInWeek
                && xDay.hours == defaultBean.hours
                && xDay.minutes == defaultBean.minutes
            ) {
                result = 0
            }
        }
        return result
    }

    /** 保存当前规则，并更新或删除星期有重叠的已有规则 */
    suspend fun saveData() {
        // Repeated taps inside the throttle window are dropped without posting any result.
        if (!ClickThrottle.isEffectiveClick()) {
            Logger2.log("PhoneLimitViewModel", "isNotEffectiveClick")
            return
        }
        val context = TalreNixApp.getAppContext()
        // The admin path writes nothing locally and does not post saveResult here. The action runs
        // at once and is kept for runPendingAction.
        if (GuardDbHelper.isAdmin(context)) {
            val action = Runnable { runSaveData() }
            action.run()
            pendingAction = action
        } else {
            Logger2.log("PhoneLimitViewModel", "saveData cacheList size:${cacheList.size}")
            // Overlapping rules are trimmed before the edited rule is written. A cached rule whose
            // encoded days equal 0 is deleted instead of updated.
            for (xDay in cacheList) {
                if (xDay.dayInWeek == 0) {
                    PhoneUseLimitDBUtil.deleteDataByBeans(
                        context,
                        mutableListOf(xDay)
                    )
                } else {
                    PhoneUseLimitDBUtil.updateData(context, xDay)
                }
            }

            // id -1 means an insert. An existing rule is always saved enabled, with state set to
            // 1.
            if (defaultBean.id == -1) {
                PhoneUseLimitDBUtil.insertData(context, defaultBean)
            } else {
                defaultBean.state = 1
                PhoneUseLimitDBUtil.updateData(context, defaultBean)
            }
            saveResult.postValue(true)
        }
    }

    fun runPendingAction() {
        // Does nothing if no admin action has run yet.
        pendingAction?.run()
    }

    private fun runSaveData() {
        // Launched in GlobalScope rather than viewModelScope, so it is not cancelled when the
        // ViewModel is cleared.
        GlobalScope.launch {
            saveDataBind()
        }
    }

    suspend fun saveDataBind() {
        val context = TalreNixApp.getAppContext()
        // Without a network, a toast is shown on the main thread and loadingState is left
        // unchanged.
        if (!AppInfoClient.isNetworkAvailable(context)) {
            viewModelScope.launch(Dispatchers.Main) {
                Toast.makeText(context, R.string.network_error, Toast.LENGTH_SHORT).show()
            }
            return
        }
        loadingState.postValue(true)
        Logger2.log("PhoneLimitViewModel", "saveDataBind cacheList size:${cacheList.size}")

        // Example: 1 h 30 min gives 3,600,000 + 1,800,000 = 5,400,000 ms. A 24-hour limit of
        // 86,400,000 still fits in Int after toInt.
        val limitMs = defaultBean.hours * 3_600_000L + defaultBean.minutes * 60_000L
        val limitVo = PhoneTimeLimitSettingVO(
            defaultBean.phoneLimitId,
            defaultBean.state == 1,
            limitMs.toInt(),
            defaultBean.dayInWeek
        )
        // Mode 1 is sent for a rule whose phoneLimitId is "-1", and mode 3 otherwise. No ids are
        // sent for deletion.
        val mode = if (defaultBean.phoneLimitId == "-1") 1 else 3
        PhoneUseLimitDBUtil.sendUpdateDataToGuard(
            context,
            emptyList(),
            limitVo,
            PhoneTimeLimitSettingVOList(ArrayList()),
            mode
        )
    }

    suspend fun updateData(bean: PhoneUseLimitBean) {
        if (!ClickThrottle.isEffectiveClick()) {
            Logger2.log("PhoneLimitViewModel", "isNotEffectiveClick")
            return
        }
        val context = TalreNixApp.getAppContext()
        // On the admin path the bean argument is not used; saveDataBind sends defaultBean instead.
        if (GuardDbHelper.isAdmin(context)) {
            val action = Runnable { runUpdateData() }
            action.run()
            pendingAction = action
        } else {
            Logger2.log("PhoneLimitViewModel", "updateData id:${bean.id}")
            PhoneUseLimitDBUtil.updateData(context, bean)
            saveResult.postValue(true)
        }
    }

    private fun runUpdateData() {
        GlobalScope.launch {
            saveDataBind()
        }
    }

    suspend fun deleteData(removeBind: Boolean) {
        if (!ClickThrottle.isEffectiveClick()) {
            Logger2.log("PhoneLimitViewModel", "isNotEffectiveClick")
            return
        }
        Logger2.log("PhoneLimitViewModel", "deleteData")
        // removeBind needs a network and sends the deletion remotely. Otherwise every bean in
        // phoneUseLimitList is deleted locally, and a null value is passed through as null.
        if (removeBind) {
            val context = TalreNixApp.getAppContext()
            if (!AppInfoClient.isNetworkAvailable(context)) {
                viewModelScope.launch(Dispatchers.Main) {
                    Toast.makeText(context, R.string.network_error, Toast.LENGTH_SHORT).show()
                }
                return
            }
            val action = Runnable { runDeleteData(context) }
            action.run()
            pendingAction = action
        } else {
            PhoneUseLimitDBUtil.deleteDataByBeans(
                requireApplication(),
                phoneUseLimitList.value?.let { it.toMutableList() }
            )
            saveResult.postValue(true)
        }
    }

    private fun runDeleteData(context: Context) {
        // Loading is posted before the ids are gathered. The request then sends those
        // phoneLimitIds with mode 2 and a disabled setting with id "-1" and zero values.
        loadingState.postValue(true)
        val deleteIds = ArrayList<String>()
        phoneUseLimitList.value?.forEach { bean ->
            deleteIds.add(bean.phoneLimitId)
        }
        GlobalScope.launch {
            val limitVo = PhoneTimeLimitSettingVO("-1", false, 0, 0)
            PhoneUseLimitDBUtil.sendUpdateDataToGuard(
                context,
                deleteIds,
                limitVo,
                PhoneTimeLimitSettingVOList(ArrayList()),
                2
            )
        }
    }
}
