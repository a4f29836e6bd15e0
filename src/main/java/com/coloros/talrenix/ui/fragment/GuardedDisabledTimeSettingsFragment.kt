/*
 * Shows a preference screen with a disabled-time schedule card and a summary line built from app
 * labels. It opens a bottom-sheet editor and drives saving through a time picker and two local
 * broadcast receivers. Live data from the activity-scoped view model updates the card. A save
 * request goes to tryEnableGuard, which either saves directly or goes through applyGuardSettings
 * to show the picker and send the settings. Status and reply broadcasts then close the picker and
 * panel and refresh the view model. Receivers live from onCreate to onDestroy, while viewModel is
 * assigned only in onViewCreated.
 */
package com.coloros.talrenix.ui.fragment

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.Toast
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.preference.Preference
import app.settings.AppSettingSender
import base.BasePreferenceFragment
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.coloros.talrenix.R
import com.coloros.talrenix.model.entities.DisabledTimeSettings
import com.coloros.talrenix.view.DisabledTimeSettingCardPreference
import com.coloros.talrenix.view.GuardedDisabledTimeEditDialogFragment
import com.coui.appcompat.panel.COUIBottomSheetDialogFragment
import app.binding.visibility.CommonUtils
import app.binding.visibility.PackageUtil
import app.binding.visibility.ViewState
import app.guard.GuardExceptionManager
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import app.limit.DisableTimeUtils
import app.limit.GuardDbHelper
import log.Logger2
import network.AppInfoClient
import picker.TimePickerController
import app.disabledtime.DisabledTimeSettingViewModel
import app.disabledtime.ViewModelFactory

class GuardedDisabledTimeSettingsFragment : BasePreferenceFragment() {

    companion object {
        private const val TAG = "GuardedDisabledTimeSetting"
    }

    /**
     * Handles uninstall exceptions and error codes, and owns dialogs that onDestroy dismisses.
     */
    private val guardHelper = GuardExceptionManager()
    /**
     * Kotlin lazy caches its first result, including null, so this must not be read before
     * addPreferencesFromResource has run.
     */
    private val cardPreferenceLazy = lazy {
        preferenceScreen?.findPreference<DisabledTimeSettingCardPreference>("key_guarded_disabled_time_setting_switch")
    }
    private val summaryPreferenceLazy = lazy {
        preferenceScreen?.findPreference<Preference>("key_guarded_disabled_time_setting_summary")
    }
    /**
     * Obtained through ViewModelProvider on the activity, so it outlives this fragment's view and
     * is shared with any fragment of the same activity that requests the same class.
     */
    lateinit var viewModel: DisabledTimeSettingViewModel
    /**
     * Holds at most one picker; dismissPicker dismisses it and clears the field.
     */
    private var pickerController: TimePickerController? = null
    /**
     * Current editor sheet; cleared on save result status 1, instruction status 6 and a matching
     * reply.
     */
    var editPanel: COUIBottomSheetDialogFragment? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        // Keeps this instance across configuration changes, so the receivers registered below stay
        // bound to one object.
        retainInstance = true
        super.onCreate(savedInstanceState)
        // Registered before any view exists, so broadcasts can arrive while the view is absent.
        registerReceivers()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Needs a context; if the fragment is already detached this returns without unregistering.
        unregisterReceivers()
        dismissPicker()
        guardHelper.dismissAllDialogs()
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)
        // With no activity, viewModel stays unassigned and no observers or click listener are set.
        activity?.let {
            viewModel = ViewModelProvider(
                it,
                ViewModelFactory.factory
            ).get(DisabledTimeSettingViewModel::class.java)
            initView()
            // Must follow the viewModel assignment because every observer reads it.
            initObservers()
        }
    }

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        super.onCreatePreferences(savedInstanceState, rootKey)
        // Loads the keys that the lazy card and summary lookups search for.
        addPreferencesFromResource(R.xml.time_settings_disabled_screen_setting_time_limit2)
    }

    private fun registerReceivers() {
        val context = context ?: return

        val filter1 = IntentFilter().apply {
            addAction("local.intent.aciton.FAMILY_GUARD_DISABLEDTIME_STATUS")
        }
        // LocalBroadcastManager delivers only broadcasts sent within this process.
        LocalBroadcastManager.getInstance(context).registerReceiver(statusReceiver, filter1)

        LocalBroadcastManager.getInstance(context).registerReceiver(replyReceiver, IntentFilter().apply {
            addAction("local.intent.aciton.INSTRUCTION_STATUS")
        })
    }

    private fun unregisterReceivers() {
        val context = context ?: return
        LocalBroadcastManager.getInstance(context).unregisterReceiver(statusReceiver)
        LocalBroadcastManager.getInstance(context).unregisterReceiver(replyReceiver)
    }

    private fun initView() {
        cardPreference?.setOnPreferenceClickListener {
            showEditPanel()
            true
        }
        // Each entry is passed to PackageUtil.getAppLabel as a package name to get a label.
        updateSwitchTextHints(resources.getStringArray(R.array.guarded_disabled_time_switch_choices))
    }

    private fun initObservers() {
        // Bound to viewLifecycleOwner, so the observer is removed when the view is destroyed.
        viewModel.getSettingsLive().observe(viewLifecycleOwner) { settings ->
            if (!viewModel.isSaved()) {
                return@observe
            }
            // Method 0 shows only the all-day title. Any other method fills in time range, days
            // and a whitelist count, where the count both selects the plural form and fills it.
            if (settings.getmMethod() == 0) {
                cardPreference?.title = getString(R.string.devices_disabled_all_day)
            } else {
                cardPreference?.setupLimitInfo(
                    getString(
                        R.string.device_disabled_time,
                        viewModel.getStartTimeText(),
                        viewModel.getEndTimeText()
                    ),
                    viewModel.getDaysText(),
                    resources.getQuantityString(
                        R.plurals.disabled_white_list_summary,
                        viewModel.getWhiteListCount(),
                        viewModel.getWhiteListCount()
                    )
                )
            }
        }

        // A false value is ignored; onTimeout sets this to true, which re-enters tryEnableGuard.
        viewModel.getSaveRequestLive().observe(viewLifecycleOwner) { isTryEnable: Boolean ->
            if (isTryEnable) {
                tryEnableGuard()
            }
        }

        // Only status 1 closes the editor; other states leave it open.
        viewModel.getSaveResultLive().observe(viewLifecycleOwner) { viewState: ViewState<Any> ->
            if (viewState.status == 1) {
                editPanel?.dismiss()
                editPanel = null
            }
        }
    }

    fun tryEnableGuard() {
        // Stored guard info sends the settings through the picker path; without it the view model
        // saves them directly.
        val guardInfo = GuardDbHelper.getGuardInfo(context)
        if (guardInfo != null) {
            applyGuardSettings()
        } else {
            viewModel.saveSettings()
        }
    }

    fun applyGuardSettings() {
        // A true result ends here, so nothing is shown or sent.
        if (guardHelper.handleUninstallException(activity)) {
            Logger2.i(TAG, "exception, not need call family guard.")
        } else {
            val disabledTimeSettings = viewModel.getSettings()
            if (disabledTimeSettings != null) {
                // The picker is shown before sending; if the network is unavailable it shows a
                // toast instead, but sending below still proceeds.
                showTimePicker()
                // Send the settings only when no time is selected and the dialog is not editing.
                if (viewModel.getSelectedIndex() <= 0 && !viewModel.isEditing()) {
                    context?.let { context ->
                        val savedDisabledTimeSettings =
                            DisableTimeUtils.getSavedDisabledTimeSettings(context)

                        // Sends a copy of the current settings together with the previously saved
                        // ones read from the context.
                        AppSettingSender.setDisabledTime(
                            context, disabledTimeSettings.copy(),
                            savedDisabledTimeSettings
                        )
                    }
                }
            }
        }
    }

    fun showEditPanel() {
        // A sheet already present under this tag makes a second tap do nothing.
        if (childFragmentManager.findFragmentByTag(
                GuardedDisabledTimeEditDialogFragment::class.java.simpleName
            ) != null
        ) {
            return
        }
        // Any older sheet is dismissed before the field is replaced.
        editPanel?.dismiss()
        editPanel = COUIBottomSheetDialogFragment()
        editPanel?.run {
            setMainPanelFragment(GuardedDisabledTimeEditDialogFragment.DisabledTimePanelFragment())
            setDraggable(false)
            setCanPullUp(false)
            retainInstance = true
            show(
                this@GuardedDisabledTimeSettingsFragment.childFragmentManager,
                GuardedDisabledTimeEditDialogFragment::class.java.simpleName
            )
        }
    }

    fun handleInstructionStatus(
        instructionId: String,
        status: Int,
        isAlive: Boolean,
        waitting: Boolean,
        code: Int
    ) {
        Logger2.d(TAG, "$instructionId status is $status isAlive is $isAlive waitting is $waitting")
        // A detached fragment ignores the status.
        if (context == null) {
            return
        }
        // Status values as delivered by the family guard status broadcast.
        when (status) {
            // Stores the instruction id; replyReceiver later closes everything only for a reply
            // carrying this id.
            2 -> {
                viewModel.setMessage(instructionId)
            }

            // Completion: closes picker and sheet, ends editing with true and reloads the view
            // model.
            6 -> {
                dismissPicker()
                Logger2.d(TAG, "showInfo: " + viewModel.getSettings())
                editPanel?.dismiss()
                editPanel = null
                viewModel.finishEditing(true)
                viewModel.refresh()
            }

            3 -> {
                // Waits one second before closing the picker and showing the error. The fragment's
                // lifecycleScope cancels this if the fragment is destroyed during the wait.
                lifecycleScope.launch {
                    delay(1000)
                    dismissPicker()
                    guardHelper.handleErrorCode(code, activity)
                }
            }

            // Statuses 5 and 7 only close the picker; any other value does nothing.
            5 -> {
                dismissPicker()
            }

            7 -> {
                dismissPicker()
            }
        }
    }

    fun showTimePicker() {
        context ?: return
        // When offline, the early return leaves any already open picker in place.
        if (!AppInfoClient.isNetworkAvailable(context)) {
            Toast.makeText(context, R.string.guard_not_connect_to_network, Toast.LENGTH_SHORT).show()
            return
        }

        // Replaces the previous picker so only one is open.
        dismissPicker()
        pickerController =
            TimePickerController(requireContext(), viewModel.getSelectedIndex(), viewModel.isEditing()) {
                onTimeSelected(it)
            }.apply {
                setListener(object : TimePickerController.Listener {
                    // After the edit state is reset, applyGuardSettings runs again, which opens a
                    // new picker and may send the settings.
                    override fun onConfirm(controller: TimePickerController) {
                        viewModel.resetEditState()
                        controller.dismiss()
                        applyGuardSettings()
                    }

                    override fun onCancel(controller: TimePickerController) {
                        controller.dismiss()
                        onCancelPicker()
                    }

                    // The picker is not dismissed here. The save request leads back to
                    // tryEnableGuard through the observer.
                    override fun onTimeout(controller: TimePickerController) {
                        Logger2.i(TAG, "timeout")
                        viewModel.setSaveRequested(true)
                    }
                })
            }
        pickerController?.show()
    }

    private val statusReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // Missing extras default to empty id, status 0, false and code 0; status 0 matches no
            // branch in handleInstructionStatus.
            val id = CommonUtils.getStringExtraSafe(intent, "id") ?: ""
            val status = CommonUtils.getIntExtraSafe(intent, "status", 0)
            val alive = CommonUtils.getBooleanExtraSafe(intent, "alive", false)
            val waitting =
                CommonUtils.getBooleanExtraSafe(intent, "waitting", false)
            val code = CommonUtils.getIntExtraSafe(intent, "code", 0)
            Logger2.i(TAG, "onReceive $id, $status, $alive, $waitting, $code")
            handleInstructionStatus(id, status, alive, waitting, code)
        }
    }

    private val replyReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val id = CommonUtils.getStringExtraSafe(intent, "id") ?: ""
            // Reads viewModel, which is assigned only in onViewCreated.
            Logger2.d(TAG, "onReceive Reply: $id, ${viewModel.getMessage()}")
            // Replies for other instructions are logged and ignored.
            if (viewModel.getMessage() == id) {
                dismissPicker()
                viewModel.resetEditState()
                editPanel?.dismiss()
                editPanel = null
                viewModel.finishEditing(true)
                viewModel.refresh()
            }
        }
    }

    private val cardPreference: DisabledTimeSettingCardPreference?
        get() = cardPreferenceLazy.value

    val summaryPreference: Preference?
        get() = summaryPreferenceLazy.value

    /**
     * Safe to call with no picker open.
     */
    private fun dismissPicker() {
        pickerController?.dismiss()
        pickerController = null
    }

    /** Stopping the wait leaves the schedule as saved and ends the edit. */
    private fun onCancelPicker() {
        viewModel.resetEditState()
    }

    /**
     * The stored index is read by showTimePicker and by the send check in applyGuardSettings.
     */
    private fun onTimeSelected(selectedIndex: Int) {
        viewModel.setSelectedIndex(selectedIndex)
    }

    fun updateSwitchTextHints(hints: Array<String>?) {
        var array: Array<String?>? = null
        // Counts only labels that resolved to non-empty text, so array is filled from index 0
        // without gaps. For example, three hints with one unlabeled package give i = 2 and the
        // two-label template.
        var i = 0
        if (hints != null && hints.isNotEmpty()) {
            array = arrayOfNulls(hints.size)
            for (hint in hints) {
                // Without a context no label is stored, so i stays 0 and the summary becomes
                // empty.
                if (context != null) {
                    val appName = PackageUtil.getAppLabel(context, hint)
                    if (!TextUtils.isEmpty(appName)) {
                        array[i++] = appName
                    }
                }
            }
        }
        summaryPreference?.let {
            // The number of labels picks the summary template. Four or more use the first four
            // labels, and 3, 2 and 1 use their own templates; no label leaves the summary empty.
            // For example, hints resolving to 5 labels give summary_3 with labels 0 to 3.
            it.summary = when (i) {
                in 4..Int.MAX_VALUE -> getString(
                    R.string.guarded_disabled_time_setting_summary_3,
                    array!![0], array[1], array[2], array[3]
                )
                3 -> getString(
                    R.string.guarded_disabled_time_setting_summary_2,
                    array!![0], array[1], array[2]
                )
                2 -> getString(
                    R.string.guarded_disabled_time_setting_summary_1,
                    array!![0], array[1]
                )
                1 -> getString(
                    R.string.guarded_disabled_time_setting_summary_0,
                    array!![0]
                )
                else -> ""
            }
        }
    }
}
