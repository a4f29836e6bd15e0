/*
 * Builds the settings screen for a disabled-time schedule: a master switch, start and end time
 * rows that each open an inline picker, a repeat row that opens a weekday selector, and a row that
 * launches a whitelist selection activity. All state lives in NewDisabledTimeSettingViewModel.
 * User edits flow from preference listeners into the view model, and its LiveData observers write
 * the values back into the rows. Setup runs in a fixed order: get the view model, observe it, wire
 * the listeners, then load. On stop the settings are saved, and on destroy the listeners are
 * cleared.
 */
package disabledtime.view

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.preference.Preference
import com.coloros.talrenix.R
import com.coloros.talrenix.module.setting.disabledtime.view.DisabledTimeWhiteListSelectActivity
import com.coloros.talrenix.module.setting.disabledtime.widget.CheckWeekDayPreference
import com.coloros.talrenix.module.setting.disabledtime.widget.DisabledSettingPreference
import com.coloros.talrenix.module.setting.disabledtime.widget.DisabledTimeSettingPreference
import com.coloros.talrenix.module.setting.disabledtime.widget.WhiteListJumpPreference
import com.coloros.talrenix.widget.TimeSettingsPreference
import com.coui.appcompat.picker.COUITimeLimitPicker
import com.coui.appcompat.preference.COUISwitchPreference
import base.BasePreferenceFragment
import app.disabledtime.NewDisabledTimeSettingViewModel
import app.disabledtime.ViewModelFactory
import app.callback.BooleanArrayCallback
import log.Logger2
import app.passwordsetting.PasswordTipsDialog
import app.binding.visibility.TimeTextUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class NewDisabledTimeSettingsFragment :
    BasePreferenceFragment(),
    Preference.OnPreferenceChangeListener,
    Preference.OnPreferenceClickListener {

    /**
     * Each row is looked up by key on first access, and lazy keeps that result, null included. The
     * first access must therefore come after the XML is inflated in onCreatePreferences. A key
     * missing from the XML leaves the row null, and every use below is null-safe.
     */
    private val switchPreference: COUISwitchPreference? by lazy { findPreference<COUISwitchPreference>("key_disabled_time_settings_switch") }
    private val timerStartPreference: DisabledSettingPreference? by lazy { findPreference<DisabledSettingPreference>("key_disabled_time_settings_timer_start") }
    private val timerEndPreference: DisabledSettingPreference? by lazy { findPreference<DisabledSettingPreference>("key_disabled_time_settings_timer_end") }
    private val timerPickerStartPreference: DisabledTimeSettingPreference? by lazy { findPreference<DisabledTimeSettingPreference>("key_disabled_time_settings_timer_picker_start") }
    private val timerPickerEndPreference: DisabledTimeSettingPreference? by lazy { findPreference<DisabledTimeSettingPreference>("key_disabled_time_settings_timer_picker_end") }
    private val repeatPreference: DisabledSettingPreference? by lazy { findPreference<DisabledSettingPreference>("key_disabled_time_settings_repeat") }
    private val whiteListPreference: WhiteListJumpPreference? by lazy { findPreference<WhiteListJumpPreference>("key_disabled_time_settings_white_list_apps") }
    private val checkWeekPreference: CheckWeekDayPreference? by lazy { findPreference<CheckWeekDayPreference>("key_disabled_time_settings_check_week") }

    /**
     * Assigned in onActivityCreated. Reading it earlier, or in onStop before that point, throws
     * UninitializedPropertyAccessException.
     */
    lateinit var viewModel: NewDisabledTimeSettingViewModel
    /**
     * Assigned on the main thread from onPreferenceChange and dismissed in onDestroy.
     */
    private var dialog: PasswordTipsDialog? = null

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        super.onCreatePreferences(savedInstanceState, rootKey)
        addPreferencesFromResource(R.xml.disabled_time_settings_prefs)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Scoped to the activity, so the instance outlives this fragment's view and is shared with
        // any other fragment in the same activity.
        viewModel = ViewModelProvider(requireActivity(), ViewModelFactory.factory)
            .get(NewDisabledTimeSettingViewModel::class.java)
        // Observers are registered before loadDisabledTimeSettings, so the values it loads reach
        // the rows. They use viewLifecycleOwner, which exists by this callback.
        observeViewModel()
        initView()
        viewModel.loadDisabledTimeSettings()
    }

    private fun initView() {
        switchPreference?.let { it.onPreferenceChangeListener= this }
        repeatPreference?.let { it.onPreferenceClickListener = this }
        timerStartPreference?.let { it.onPreferenceClickListener = this }
        timerEndPreference?.let { it.onPreferenceClickListener = this }
        whiteListPreference?.let { it.onPreferenceClickListener = this }
        // Each picker movement is pushed straight into the view model, so the model tracks the
        // picker while the user scrolls.
        timerPickerStartPreference?.setOnTimeChangedListener(object : TimeSettingsPreference.OnTimeChangedListener{
            override fun onTimeChanged(
                picker: COUITimeLimitPicker?,
                hour: Int,
                minute: Int
            ) {
                Logger2.debug(TAG, "setOnTimeChangedListener ")
                viewModel.updateStartTimeOfDay(hour, minute)
            }
        })
        timerPickerEndPreference?.setOnTimeChangedListener(object : TimeSettingsPreference.OnTimeChangedListener{
            override fun onTimeChanged(
                picker: COUITimeLimitPicker?,
                hour: Int,
                minute: Int
            ) {
                Logger2.debug(TAG, "setOnTimeChangedListener ")
                viewModel.updateEndTimeOfDay(hour, minute)
            }
        })
        checkWeekPreference?.setListener(object : BooleanArrayCallback {
            override fun onResult(value: BooleanArray) {
                Logger2.debug(TAG, "onWeekChange ")
                viewModel.updateWeekDaySelected(value)
            }
        })
        // The summary is read once during setup and is not refreshed by any observer below.
        switchPreference?.summary= viewModel.getMethodSummary()
    }

    private fun observeViewModel() {
        // Only the value 1 counts as switched on; null and every other value turn the schedule
        // off. forceRefresh false means the switch and both pickers are also set from the model.
        viewModel.method.observe(
            viewLifecycleOwner
        ) { value: Int? ->
            refreshAll(false, value != null && value == 1)
        }
        // A start change rewrites both the start and end rows, while an end change rewrites only
        // the end row.
        viewModel.startTime.observe(
            viewLifecycleOwner
        ) {
            updateTimerStartFromModel()
            updateTimerEndFromModel()
        }
        viewModel.endTime.observe(
            viewLifecycleOwner
        ) {
            updateTimerEndFromModel()
        }
        viewModel.weekdays.observe(
            viewLifecycleOwner
        ) {
            updateRepeatFromModel()
        }
        viewModel.whitelist.observe(
            viewLifecycleOwner
        ) { updateWhiteList(false) }
        // Passing true here leaves the switch state and the picker positions untouched. For
        // example, an emission of false collapses and disables the rows and updates the texts but
        // does not move the pickers.
        viewModel.methodSwitch.observe(
            viewLifecycleOwner
        ) { enabled: Boolean -> refreshAllEnabled(true, enabled) }
    }

    /**
     * The body matches refreshAllEnabled; the two differ only in the forceRefresh values their
     * callers pass.
     */
    private fun refreshAll(forceRefresh: Boolean, enabled: Boolean) {
        updateSummaries(forceRefresh)
        updateEnabledState(forceRefresh, enabled)
        updateStartTime(forceRefresh)
        updateEndTime(forceRefresh)
    }
    private fun refreshAllEnabled(forceRefresh: Boolean, enabled: Boolean) {
        updateSummaries(forceRefresh)
        updateEnabledState(forceRefresh, enabled)
        updateStartTime(forceRefresh)
        updateEndTime(forceRefresh)
    }

    private fun updateTimerStartFromModel() {
       updateTimerStart()
    }
    private fun updateTimerStart() {
        val startText = viewModel.getStartTimeText()
        timerStartPreference?.setAssignment(startText)
    }
    private fun updateTimerEndFromModel() {
        updateTimerEnd()
    }
    private fun updateRepeatFromModel() {
       updateRepeat()
    }
    /**
     * forceRefresh is only logged here; it does not change what is written.
     */
    private fun updateWhiteList(forceRefresh: Boolean) {
        val selected = viewModel.getWhitelistCountText()
        Logger2.debug(TAG, "updateWhiteList $forceRefresh $selected")
        whiteListPreference?.setAssignment(selected)
    }

    private fun updateSummaries(forceRefresh: Boolean) {
        updateTimerStart()
        updateTimerEnd()
        updateRepeat()
        updateWhiteList(forceRefresh)
    }

    private fun updateStartTime(forceRefresh: Boolean) {
        setTimePickerValues(
            timerPickerStartPreference,
            viewModel.getStartHour(),
            viewModel.getStartMinute(),
            forceRefresh
        )
    }

    private fun updateEndTime(forceRefresh: Boolean) {
        setTimePickerValues(
            timerPickerEndPreference,
            viewModel.getEndHour(),
            viewModel.getEndMinute(),
            forceRefresh
        )
    }

    /**
     * The switch is set only when forceRefresh is false. After a tap, onPreferenceChange sets the
     * switch itself.
     */
    private fun updateEnabledState(forceRefresh: Boolean, enabled: Boolean) {
        if (!forceRefresh) {
            switchPreference?.isChecked = enabled
        }
        setPreferencesEnabled(enabled)
    }

    private fun updateTimerEnd() {
        val endText = viewModel.getEndTimeText()
        timerEndPreference?.setAssignment(endText)
    }
    private fun updateRepeat() {
        val repeaText = viewModel.formatDays()
        repeatPreference?.setAssignment(repeaText)
    }

    /**
     * Writes happen only when forceRefresh is false, so a true flag keeps whatever time the picker
     * currently shows.
     */
    private fun setTimePickerValues(
        preference: TimeSettingsPreference?,
        hour: Int,
        minute: Int,
        forceRefresh: Boolean
    ) {
        if (!forceRefresh && preference != null) {
            preference.setTime(hour, minute)
        }
    }


    /**
     * Turning off first collapses all three expandable rows so no picker stays open over disabled
     * rows. The master switch and the pickers themselves are not disabled here.
     */
    private fun setPreferencesEnabled(isEnabled: Boolean) {
        if (!isEnabled) {
            timerPickerStartPreference?.setExpanded(false)
            timerPickerEndPreference?.setExpanded(false)
            checkWeekPreference?.setExpanded(false)
        }
        repeatPreference?.setEnabled(isEnabled)
        timerStartPreference?.setEnabled(isEnabled)
        timerEndPreference?.setEnabled(isEnabled)
        whiteListPreference?.setEnabled(isEnabled)
        repeatPreference?.setActive(isEnabled)
        timerStartPreference?.setActive(isEnabled)
        timerEndPreference?.setActive(isEnabled)
        whiteListPreference?.setActive(isEnabled)
    }

    /**
     * For the switch this returns false, so the framework does not apply the new value itself; the
     * check state is set later, after the model update. Every other preference change is accepted.
     * A newValue that is not a Boolean counts as off.
     */
    override fun onPreferenceChange(preference: Preference, newValue: Any?): Boolean {
        if (preference === switchPreference) {
            val enabled = (newValue as? Boolean) ?: false
            // The check and the model update run off the main thread; UI changes go back to it
            lifecycleScope.launch(Dispatchers.IO) {
                if (TimeTextUtils.needShowPssSetTips()){
                    // Showing the dialog does not block the update; updateMethod runs whether or
                    // not the tips dialog appears.
                    launch(Dispatchers.Main) {
                        dialog= PasswordTipsDialog.show(childFragmentManager)
                    }
                }
                viewModel.updateMethod(enabled)
                launch(Dispatchers.Main) {
                    // Launched after updateMethod returns, so the switch changes only once the
                    // model has the new value.
                    switchPreference?.isChecked = enabled
                }
            }
            return false
        }
        return true
    }

    override fun onPreferenceClick(preference: Preference): Boolean {
        Logger2.info(TAG, "onPreferenceClick $preference");
        beforePreferenceClick()
        // Opening one of the three expandable rows collapses the other two, so at most one is open
        // after a click here. The whitelist row collapses nothing.
        if (preference === timerStartPreference) {
            // Toggles the picker, and an unknown state counts as collapsed. For example, a
            // collapsed picker with expanded false becomes expanded.
            timerPickerStartPreference?.setExpanded(
                !(timerPickerStartPreference?.expanded ?: false)
            )
            timerPickerEndPreference?.setExpanded(false)
            checkWeekPreference?.setExpanded(false)
        } else if (preference === timerEndPreference) {
            timerPickerStartPreference?.setExpanded(false)
            checkWeekPreference?.setExpanded(false)
            timerPickerEndPreference?.setExpanded(
                !(timerPickerEndPreference?.expanded ?: false)
            )
        }else if (preference === repeatPreference) {
            val newCheckSetting = !(checkWeekPreference?.getExpanded() ?: false)
            checkWeekPreference?.setExpanded(newCheckSetting)
            timerPickerStartPreference?.setExpanded(false)
            timerPickerEndPreference?.setExpanded(false)
            // The divider under the repeat row is hidden while the weekday selector below it is
            // open.
            repeatPreference?.setShowDivider(!newCheckSetting)
            if (newCheckSetting) {
                // Checkboxes are loaded from the model only when the selector opens. Closing it
                // keeps whatever was sent through the listener.
                checkWeekPreference?.setCheckedDays(viewModel.getWeekdaySelections())
            }
        } else if (preference === whiteListPreference) {
            // Request code 1 is the value matched in onActivityResult, and the activity receives a
            // copy of the current settings.
            startActivityForResult(
                DisabledTimeWhiteListSelectActivity.createIntent(activity, viewModel.copySettings()), 1
            )
        }
        return true
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled results and other request codes are ignored. A result with no data passes null
        // packages to the view model.
        if (resultCode == Activity.RESULT_OK && requestCode == 1) {
            val packages =data?.getStringArrayListExtra("EXTRA_SETTINGS")
            viewModel.updateWhiteListPackages(packages)
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        // Set before super.onCreate so the instance is kept across configuration changes.
        retainInstance = true
        super.onCreate(savedInstanceState)
    }

    override fun onDestroy() {
        super.onDestroy()
        dialog?.dismissDialog()
        // Detaching the listeners stops the rows from calling back into this fragment after it is
        // destroyed.
        clearListeners()
    }

    private fun clearListeners() {
        switchPreference?.let { it.onPreferenceChangeListener=null }
        repeatPreference?.let {  it.onPreferenceClickListener=null }
        timerStartPreference?.let {  it.onPreferenceClickListener=null }
        timerEndPreference?.let {  it.onPreferenceClickListener=null }
        whiteListPreference?.let { it.onPreferenceClickListener=null }
        timerPickerStartPreference?.setOnTimeChangedListener(null)
        timerPickerEndPreference?.setOnTimeChangedListener(null)
        checkWeekPreference?.setListener(null)
    }

    override fun onStop() {
        // Any pending sendJob is cancelled and dropped before the save starts, so a later onStop
        // does not cancel it again.
        viewModel.sendJob?.cancel()
        viewModel.sendJob=null
        // Saved outside the fragment's lifecycle so it still completes after the screen stops
        GlobalScope.launch {
            viewModel.saveSettings()
        }
        super.onStop()
    }

    companion object {
        private const val TAG = "NewDisabledTimeSettingsFragment"
    }
}
