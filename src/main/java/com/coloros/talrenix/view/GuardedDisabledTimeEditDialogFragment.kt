/*
 * Shows a non-draggable bottom sheet for editing one disabled-time rule: start time, end time,
 * repeat days, a blocking switch and the list of apps that stay usable. The nested
 * DisabledTimePanelFragment supplies the toolbar, back handling and finish button, and puts a
 * fresh instance of the outer fragment in its content area. Both fragments get the same
 * DisabledTimeSettingViewModel from the activity, so picker edits made here reach the panel's
 * applySettings and finishEditing calls. Row taps set per-picker boolean LiveData flags, and their
 * observers run height animations that expand or collapse the pickers. A save status of 1
 * dismisses the sheet.
 */
package com.coloros.talrenix.view

import android.animation.Animator
import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import androidx.lifecycle.ViewModelProvider
import com.coloros.talrenix.R
import com.coloros.talrenix.module.setting.disabledtime.view.DisabledTimeWhiteListSelectActivity
import com.coui.appcompat.cardlist.COUICardListHelper
import com.coui.appcompat.panel.COUIBottomSheetDialog
import com.coui.appcompat.panel.COUIBottomSheetDialogFragment
import com.coui.appcompat.panel.COUIPanelFragment
import com.coui.appcompat.toolbar.COUIToolbar
import app.databinding.UsageSettingsBinding
import app.disabledtime.DisabledTimeSettingViewModel
import app.disabledtime.ViewModelFactory
import app.statistics.UploadStatisticsHelper
import theme.ThemeColorHelper
import usage.ui.dpToPx
import usage.ui.setupToolbar
import app.binding.visibility.PackageUtil

/**
 * Edit page fragment for disable time settings
 */
class GuardedDisabledTimeEditDialogFragment : COUIBottomSheetDialogFragment(),
    View.OnClickListener {

    /**
     * Activity-scoped, so this instance is the one the panel fragment gets too. It is assigned in
     * onViewCreated, and only when an activity is attached.
     */
    private lateinit var viewModel: DisabledTimeSettingViewModel
    private lateinit var binding: UsageSettingsBinding
    /**
     * The six animators come in show/hide pairs, one pair per picker. initAnimators builds them,
     * the error-flag observers start them, and onDestroyView cancels and clears them.
     */
    private var startTimePickerShowAnim: ObjectAnimator? = null
    private var startTimePickerHideAnim: ObjectAnimator? = null
    private var endTimePickerShowAnim: ObjectAnimator? = null
    private var endTimePickerHideAnim: ObjectAnimator? = null
    private var repeatPickerShowAnim: ObjectAnimator? = null
    private var repeatPickerHideAnim: ObjectAnimator? = null
    /**
     * Each HeightView is the target that ObjectAnimator drives through its "height" property, so
     * it must provide a setHeight(Int) that the animator can find by reflection.
     */
    private lateinit var startTimePickerHeightView: HeightView
    private lateinit var endTimePickerHeightView: HeightView
    private lateinit var repeatPickerHeightView: HeightView
    /**
     * A copy of the configuration taken when the view is created. onConfigurationChanged compares
     * it with the new configuration to detect an orientation or screen-height change, then
     * replaces it after each applied change.
     */
    private var mPreUiMode: Configuration? = null

    /**
     * Panel view
     */
    class DisabledTimePanelFragment : COUIPanelFragment() {
        /**
         * Looked up from draggableLinearLayout by android.R.id.button3 in initView. It can be
         * null, which is why updateFuncButton checks it before use.
         */
        private var buttonOk: Button? = null
        private lateinit var viewModel: DisabledTimeSettingViewModel

        /**
         * Runs from the settings observer on every emission, so the title switches between the
         * edit and add strings whenever isSaved() changes.
         */
        private fun initToolbar(title: Int) {
            val toolbar: COUIToolbar = toolbar
            toolbar.visibility = View.VISIBLE
            toolbar.setTitle(getString(title))
            toolbar.setIsTitleCenterStyle(true)
            setToolbar(toolbar)
        }

        /**
         * Acts only on ACTION_UP, so one back press triggers once rather than on both down and up.
         * It returns false so the key event is not consumed. The order is: return the parent sheet
         * to its first panel, end editing, then dismiss the parent.
         */
        private fun initOnBackKeyListener() {
            setDialogOnKeyListener { _: DialogInterface?, keyCode: Int, event: KeyEvent? ->
                if (keyCode == KeyEvent.KEYCODE_BACK && event != null && event.action == KeyEvent.ACTION_UP) {
                    (parentFragment as? COUIBottomSheetDialogFragment)?.backToFirstPanel()
                    viewModel.finishEditing(true)
                    dismiss()
                }
                false
            }
        }

        /**
         * Returns true for every touch, so outside touches never reach anything else. Only the
         * ACTION_UP of a gesture ends editing and closes the sheet.
         */
        private fun initOutSideViewClickListener() {
            setOutSideViewOnTouchListener { _: View?, event: MotionEvent ->
                if (event.actionMasked == MotionEvent.ACTION_UP) {
                    viewModel.finishEditing(true)
                    dismiss()
                }
                true
            }
        }

        /**
         * The first toolbar callback ends editing and closes the sheet. The second only calls
         * applySettings and does not dismiss. The sheet closes later, when the content fragment
         * observes a save result with status 1.
         */
        override fun initView(view: View) {
            // Toolbar
            val toolbar = toolbar
            toolbar.setupToolbar("", {
                viewModel.finishEditing(true)
                dismiss()
            }, {
                viewModel.applySettings()
            })

            initOutSideViewClickListener()
            initOnBackKeyListener()

            // Dragging is disabled, so the drag handle is hidden
            dragView.visibility = View.INVISIBLE

            // The content fragment is added through childFragmentManager, which makes this panel
            // its parentFragment. Its hasChanges observer casts to that parent to enable the
            // finish button.
            childFragmentManager.beginTransaction()
                .replace(
                    contentResId,
                    GuardedDisabledTimeEditDialogFragment()
                )
                .commit()

            buttonOk = draggableLinearLayout.findViewById(android.R.id.button3)
            // The background colour is resolved through ThemeColorHelper from the numeric id
            // exactly as written.
            draggableLinearLayout.setBackgroundColor(
                ThemeColorHelper.get(
                    requireContext(),
                    2130969042
                )
            )

            buttonOk?.setTextColor(
                getResources().getColorStateList(R.color.confirm_button_text_color, requireContext().theme)
            )

            // The finish button starts disabled
            updateFuncButton(false)
        }

        /**
         * Gets the same activity-scoped view model as the content fragment. The toolbar and
         * back/outside listeners read it only when they fire, not at setup time.
         */
        override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
            super.onViewCreated(view, savedInstanceState)
            activity?.run {
                viewModel = ViewModelProvider(
                    this,
                    ViewModelFactory.factory
                )[DisabledTimeSettingViewModel::class.java]
                viewModel.getSettingsLive().observe(
                    viewLifecycleOwner
                ) {
                    if (viewModel.isSaved()) {
                        initToolbar(R.string.coui_edit)
                    } else {
                        initToolbar(R.string.coui_add_button)
                    }
                }
            }
            draggableLinearLayout.setDividerVisibility(false)
        }

        /**
         * Update the Finish button state
         */
        fun updateFuncButton(isEnable: Boolean) {
            // Enables or disables the bottom button (if one was found) and the toolbar menu item
            // together. initView calls it with false, and afterwards the content fragment's
            // hasChanges value drives it.
            if (buttonOk != null) {
                buttonOk?.isEnabled = isEnable
            }
            toolbar.menu.findItem(R.id.menu_item_time_right).isEnabled = isEnable
        }

        /**
         * Closes the enclosing bottom sheet fragment, not this panel alone. Nothing happens if the
         * parent is not a COUIBottomSheetDialogFragment.
         */
        private fun dismiss() {
            (parentFragment as? COUIBottomSheetDialogFragment)?.run {
                dismiss()
            }
        }
    }

    /**
     * SCREEN_CHANGE_HEIGHT is compared with screenHeightDp, and SCROLLVIEW_HEIGHT,
     * HOURPICKERHEIGHT and LOOPPICKERHEIGHT are passed to dpToPx. The NUMBER_* values serve as
     * card positions and as thresholds for counting hint names. REQUEST_CODE_WHITE_LIST ties
     * startActivityForResult to onActivityResult.
     */
    companion object {
        private const val TAG = "DisabledTimeEditDialogFragment"
        private const val OFFSET = 0.5f
        private const val REQUEST_CODE_WHITE_LIST = 100
        private const val SCREEN_CHANGE_HEIGHT = 541
        private const val SCROLLVIEW_HEIGHT = 481f
        private const val HOURPICKERHEIGHT = 159
        private const val LOOPPICKERHEIGHT = 64
        private const val NUMBER_ZERO = 0
        private const val NUMBER_ONE = 1
        private const val NUMBER_TWO = 2
        private const val NUMBER_THREE = 3
        private const val NUMBER_FOUR = 4
    }

    /**
     * Collapses the target from dpToPx(height) down to 1 (for the hour pickers, dpToPx(159) down
     * to 1). The picker turns INVISIBLE when the animation starts and GONE when it ends. The
     * observers check for that GONE state when deciding whether a collapse is still needed.
     */
    @SuppressLint("ObjectAnimatorBinding")
    private fun getHideAnim(target: Any, visibleView: View, height: Int): ObjectAnimator {
        return ObjectAnimator.ofInt(target, "height", dpToPx(height), 1).apply {
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animator: Animator) {
                    visibleView.visibility = View.INVISIBLE
                }

                override fun onAnimationEnd(animator: Animator) {
                    visibleView.visibility = View.GONE
                }

                override fun onAnimationCancel(animator: Animator) {}

                override fun onAnimationRepeat(animator: Animator) {}
            })
        }
    }

    /**
     * Expands the target from 1 to dpToPx(height), for example dpToPx(64) for the repeat picker.
     * The picker stays INVISIBLE while it grows and becomes VISIBLE only at the end. onClick
     * checks that VISIBLE state to decide whether a tap should collapse or expand.
     */
    @SuppressLint("ObjectAnimatorBinding")
    private fun getShowAnim(target: Any, visibleView: View, height: Int): ObjectAnimator {
        return ObjectAnimator.ofInt(target, "height", 1, dpToPx(height)).apply {
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animator: Animator) {
                    visibleView.visibility = View.INVISIBLE
                }

                override fun onAnimationEnd(animator: Animator) {
                    visibleView.visibility = View.VISIBLE
                }

                override fun onAnimationCancel(animator: Animator) {}
                override fun onAnimationRepeat(animator: Animator) {}
            })
        }
    }

    /**
     * Each picker gets its own HeightView and its own show/hide pair. This runs in
     * onActivityCreated, after onViewCreated has registered the observers. LiveData delivers to
     * those observers only once the view lifecycle is started, so the animators already exist by
     * the first delivery.
     */
    private fun initAnimators() {
        startTimePickerHeightView = HeightView().addView(binding.disabledTimeStartTimePicker)
        endTimePickerHeightView = HeightView().addView(binding.disabledTimeEndTimePicker)
        repeatPickerHeightView = HeightView().addView(binding.disabledTimeLoopPicker)
        startTimePickerShowAnim =
            getShowAnim(startTimePickerHeightView, binding.disabledTimeStartTimePicker, HOURPICKERHEIGHT)
        startTimePickerHideAnim =
            getHideAnim(startTimePickerHeightView, binding.disabledTimeStartTimePicker, HOURPICKERHEIGHT)
        endTimePickerShowAnim =
            getShowAnim(endTimePickerHeightView, binding.disabledTimeEndTimePicker, HOURPICKERHEIGHT)
        endTimePickerHideAnim =
            getHideAnim(endTimePickerHeightView, binding.disabledTimeEndTimePicker, HOURPICKERHEIGHT)
        repeatPickerShowAnim =
            getShowAnim(repeatPickerHeightView, binding.disabledTimeLoopPicker, LOOPPICKERHEIGHT)
        repeatPickerHideAnim =
            getHideAnim(repeatPickerHeightView, binding.disabledTimeLoopPicker, LOOPPICKERHEIGHT)
    }

    /**
     * For each picker, a true flag always runs the show animation. A false flag runs the hide
     * animation only if the picker is not already GONE. For example, false while the picker is
     * VISIBLE collapses it, while false when it is GONE does nothing.
     */
    private fun initObservers() {
        viewModel.getRepeatErrorLive().observe(viewLifecycleOwner) {
            if (it || binding.disabledTimeLoopPicker.visibility != View.GONE) {
                if (it) repeatPickerShowAnim?.start() else repeatPickerHideAnim?.start()
            }
        }
        viewModel.getStartTimeErrorLive().observe(viewLifecycleOwner) {
            if (it || binding.disabledTimeStartTimePicker.visibility != View.GONE) {
                if (it) startTimePickerShowAnim?.start() else startTimePickerHideAnim?.start()
            }
        }
        viewModel.getEndTimeErrorLive().observe(viewLifecycleOwner) {
            if (it || binding.disabledTimeEndTimePicker.visibility != View.GONE) {
                if (it) endTimePickerShowAnim?.start() else endTimePickerHideAnim?.start()
            }
        }
        // Passes the view model's has-changes state to the enclosing panel's finish button.
        // Nothing happens if the parent is not a DisabledTimePanelFragment.
        viewModel.getHasChangesLiveFlag().observe(viewLifecycleOwner) {
            (parentFragment as? DisabledTimePanelFragment)?.updateFuncButton(it)
        }
        // Only status 1 closes this dialog and ends editing. Any other status leaves the sheet
        // open.
        viewModel.getSaveResultLive().observe(viewLifecycleOwner) {
            if (it.status == 1) {
                dismiss()
                viewModel.finishEditing(true)
            }
        }
    }

    /**
     * Click listeners are set on items five, one, three, eight and seven. Item eight matches no
     * named branch in onClick, so it reaches the branch that opens the whitelist screen. The
     * NUMBER_* arguments are card position codes passed as written.
     */
    private fun initView() {
        binding.let {
            it.itemFive.setOnClickListener(this)
            it.itemOne.setOnClickListener(this)
            it.itemThree.setOnClickListener(this)
            COUICardListHelper.setItemCardBackground(it.itemSeven, NUMBER_FOUR)
            COUICardListHelper.setItemCardBackground(it.itemFive, NUMBER_ONE)
            COUICardListHelper.setItemCardBackground(it.itemSix, NUMBER_TWO)
            COUICardListHelper.setItemCardBackground(it.itemOne, NUMBER_TWO)
            COUICardListHelper.setItemCardBackground(it.itemTwo, NUMBER_TWO)
            COUICardListHelper.setItemCardBackground(it.itemThree, NUMBER_TWO)
            COUICardListHelper.setItemCardBackground(it.itemFour, NUMBER_TWO)
            COUICardListHelper.setItemCardBackground(it.itemEight, NUMBER_THREE)

            // Entry for the apps that stay usable
            it.jumpView.setContent(
                getString(R.string.whitelist_apps_new),
                resources.getQuantityString(
                    R.plurals.applications,
                    viewModel.getWhiteListCount(),
                    viewModel.getWhiteListCount()
                )
            )
            // The start picker's values are loaded before its listener is attached, so that
            // initial load does not call setStartTime.
            it.itemEight.setOnClickListener(this)
            it.itemSeven.setOnClickListener(this)
            val startPicker = it.disabledTimeStartTimePicker.apply {
                setIs24HourView(true)
                setTextVisibility(false)
            }

            // Summaries are filled from the view model before the pickers, so each row text
            // matches the value its picker will show.
            binding.disabledTimeStartTime.setContent(summary = viewModel.getStartTimeText())
            viewModel.getStartTimeHourMinute().let { time ->
                startPicker.setCurrentHour(time.first)
                startPicker.setCurrentMinute(time.second)
            }
            // Each start-time change writes to the view model and then refreshes both the start
            // and end summaries. The end picker's listener refreshes only its own summary.
            startPicker.setOnTimeChangedListener { _, hour, minute ->
                viewModel.setStartTime(hour, minute)
                binding.disabledTimeStartTime.setContent(summary = viewModel.getStartTimeText())
                binding.disabledTimeEndTime.setContent(summary = viewModel.getEndTimeText())
            }
            // The end picker follows the same order as the start picker: configure, load the
            // stored hour and minute, then attach the listener.
            val endPicker = it.disabledTimeEndTimePicker.apply {
                setIs24HourView(true)
                setTextVisibility(false)
            }
            binding.disabledTimeEndTime.setContent(summary = viewModel.getEndTimeText())
            viewModel.getEndTimeHourMinute().let { time ->
                endPicker.setCurrentHour(time.first)
                endPicker.setCurrentMinute(time.second)
            }

            endPicker.setOnTimeChangedListener { _, hour, minute ->
                viewModel.setEndTime(hour, minute)
                binding.disabledTimeEndTime.setContent(summary = viewModel.getEndTimeText())
            }
            // Repeat days
            binding.disabledTimeLoop.setContent(summary = viewModel.getDaysText())
            // If the view model has no weekdays, the picker keeps whatever selection it starts
            // with.
            viewModel.getWeekdays()?.let { indexes ->
                binding.disabledTimeLoopPicker.setCheckedIndexes(indexes)
            }

            // Keep the repeat days in sync with the picker
            binding.disabledTimeLoopPicker.onCheckedChangedListener = {
                viewModel.setWeekdays(binding.disabledTimeLoopPicker.getCheckedIndexes())
                binding.disabledTimeLoop.setContent(summary = viewModel.getDaysText())
            }
            // The switch shows the stored method and applies it
            binding.enableSwitch.isChecked = viewModel.getSettings()?.getmMethod() == 1
            // Pushes the switch state into the view model at once, so the stored method and the
            // repeat method agree before any tap. It then greys out the dependent rows to match.
            viewModel.setRepeatMethod(binding.enableSwitch.isChecked)
            updateViewEnable(binding.enableSwitch.isChecked)

            // The hint lists app labels for the package names in R.array.pkg_name_sets.
            updateSwitchTextHints(resources.getStringArray(R.array.pkg_name_sets))
        }
    }

    /**
     * Only the time rows, repeat row, whitelist entry and items five, one, two, three, four and
     * eight are toggled. The custom rows need both isEnabled and setViewEnabled. Items six and
     * seven and the pickers are left untouched, so the switch row stays tappable while the others
     * are disabled.
     */
    private fun updateViewEnable(enable: Boolean) {
        binding.let {
            it.disabledTimeStartTime.isEnabled = enable
            it.disabledTimeEndTime.isEnabled = enable
            it.disabledTimeLoop.isEnabled = enable
            it.jumpView.isEnabled = enable

            it.disabledTimeStartTime.setViewEnabled(enable)
            it.disabledTimeEndTime.setViewEnabled(enable)
            it.disabledTimeLoop.setViewEnabled(enable)
            it.jumpView.setViewEnabled(enable)

            it.itemFive.isEnabled = enable
            it.itemOne.isEnabled = enable

            it.itemTwo.isEnabled = enable
            it.itemThree.isEnabled = enable
            it.itemFour.isEnabled = enable
            it.itemEight.isEnabled = enable

        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Dragging is turned off here and again on the dialog's behavior in onCreateDialog.
        setDraggable(false)
    }

    /**
     * Hides the first child of the parent of the dialog's draggable layout, but only when the
     * dialog is a COUIBottomSheetDialog. It then builds the animators, after the binding and
     * observers already exist.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        ((dialog as? COUIBottomSheetDialog)?.getDragableLinearLayout()?.parent as? ViewGroup)?.getChildAt(0)
            ?.visibility = View.GONE
        initAnimators()
    }

    /**
     * The dialog cannot be cancelled by an outside touch or by back, and it cannot be dragged.
     * Closing therefore depends on the explicit dismiss calls in this file.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return COUIBottomSheetDialog(requireContext(), R.style.DraggableDialog).apply {
            setCanceledOnTouchOutside(false)
            setCancelable(false)
            behavior.isDraggable = false
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        // Inflates without attaching to the container, since the dialog fragment attaches the root
        // itself.
        binding = UsageSettingsBinding.inflate(inflater, container, false)
        // Uses the Configuration copy constructor so that later changes to the resources'
        // configuration do not alter this snapshot. It stays null if there is no context.
        mPreUiMode = context?.resources?.configuration?.let { Configuration(it) }
        return binding.root
    }

    /**
     * The animators are cancelled and then cleared after unbinding, so no animation keeps driving
     * the height views once this view is gone. The observers' ?.start() calls become no-ops after
     * this.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        binding.unbind()
        startTimePickerShowAnim?.cancel()
        startTimePickerHideAnim?.cancel()
        endTimePickerShowAnim?.cancel()
        endTimePickerHideAnim?.cancel()
        repeatPickerHideAnim?.cancel()
        repeatPickerShowAnim?.cancel()

        startTimePickerShowAnim = null
        startTimePickerHideAnim = null
        endTimePickerShowAnim = null
        endTimePickerHideAnim = null
        repeatPickerHideAnim = null
        repeatPickerShowAnim = null
    }

    /**
     * Calls initView before initObservers, so the pickers, switch and summaries already hold the
     * stored values when the observers are registered.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        activity?.run {
            viewModel = ViewModelProvider(
                this,
                ViewModelFactory.factory
            )[DisabledTimeSettingViewModel::class.java]
            initView()
            initObservers()
        }
    }

    /**
     * The three picker branches each work as a toggle. If the picker is VISIBLE, its flag is set
     * to false and the observer collapses it. Otherwise resetErrors runs first and then that flag
     * alone is set to true. For example, with the start picker open, tapping the end row expands
     * the end picker.
     */
    override fun onClick(v: View?) {
        when {
            v == binding.disabledTimeStartTime || v == binding.itemFive -> {
                if (binding.disabledTimeStartTimePicker.visibility == View.VISIBLE) {
                    viewModel.getStartTimeErrorLive().setValue(false)
                } else {
                    viewModel.resetErrors()
                    viewModel.getStartTimeErrorLive().setValue(true)
                }
            }
            v == binding.disabledTimeEndTime || v == binding.itemOne -> {
                if (binding.disabledTimeEndTimePicker.visibility == View.VISIBLE) {
                    viewModel.getEndTimeErrorLive().setValue(false)
                } else {
                    viewModel.resetErrors()
                    viewModel.getEndTimeErrorLive().setValue(true)
                }
            }
            v == binding.disabledTimeLoop || v == binding.itemThree -> {
                if (binding.disabledTimeLoopPicker.visibility == View.VISIBLE) {
                    viewModel.getRepeatErrorLive().setValue(false)
                } else {
                    viewModel.resetErrors()
                    viewModel.getRepeatErrorLive().setValue(true)
                }
            }

            // Toggles the switch, stores the new state, and then enables or disables the dependent
            // rows. Turning it on records a statistics event. Turning it off calls resetErrors
            // instead.
            v == binding.switchRow || v == binding.itemSeven -> {
                binding.enableSwitch.toggle()
                viewModel.setRepeatMethod(binding.enableSwitch.isChecked)
                val isBlock = binding.enableSwitch.isChecked

                if (isBlock) {
                    UploadStatisticsHelper.uploadBlockSwitchClick(
                        context
                    )
                } else {
                    viewModel.resetErrors()
                }
                updateViewEnable(isBlock)
            }
            else -> {
                // Any view not matched above, including item eight, opens the whitelist screen
                // with the current settings. The result returns to onActivityResult under request
                // code 100.
                UploadStatisticsHelper.uploadUsableAllTimeClick(context)
                startActivityForResult(
                    DisabledTimeWhiteListSelectActivity.createIntent(
                        activity,
                        viewModel.getSettings()
                    ), REQUEST_CODE_WHITE_LIST
                )
            }
        }
    }

    /**
     * Acts only on request code 100 with RESULT_OK and non-null data. A missing "EXTRA_SETTINGS"
     * list changes nothing. Otherwise the packages are stored and the summary is rebuilt from the
     * new count. For example, a list of 3 packages gives the applications plural for quantity 3.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_CODE_WHITE_LIST && resultCode == Activity.RESULT_OK && data != null) {
            data.getStringArrayListExtra(
                "EXTRA_SETTINGS"
            )?.let {
                viewModel.setWhiteListPackages(it)
                binding.jumpView.setContent(
                    getString(R.string.whitelist_apps_new),
                    resources.getQuantityString(
                        R.plurals.applications,
                        viewModel.getWhiteListCount(),
                        viewModel.getWhiteListCount()
                    )
                )
            }
        }
    }

    /**
     * Builds the switch hint text from the labels of the given packages.
     */
    @SuppressLint("StringFormatInvalid")
    fun updateSwitchTextHints(callPkgNames: Array<String>?) {
        // Labels are packed into the array from index 0 onwards. Packages with an empty label, or
        // any package when there is no context, are skipped and validCount is not advanced. For
        // example, with three names where the second has no label, the array becomes [label1,
        // label3, null] and validCount is 2.
        var validCount = 0
        val appNames = if (callPkgNames != null && callPkgNames.isNotEmpty()) {
            arrayOfNulls<String?>(callPkgNames.size).apply {
                callPkgNames.indices.forEach {
                    context?.let { context ->
                        val appName = PackageUtil.getAppLabel(context, callPkgNames[it])
                        if (!TextUtils.isEmpty(appName)) {
                            this[validCount] = appName
                            validCount++
                        }
                    }
                }
            }
        } else {
            null
        }
        // Four or more valid labels use only the first four. Zero valid labels yields an empty
        // string.
        val descString = when {
            validCount >= NUMBER_FOUR -> getString(
                R.string.setting_disable_time_allow_gallery_msg_only_four,
                appNames!![0],
                appNames[1],
                appNames[2],
                appNames[3]
            )
            validCount == NUMBER_THREE -> getString(
                R.string.setting_disable_time_allow_gallery_msg_only_three,
                appNames!![0],
                appNames[1],
                appNames[2]
            )
            validCount == NUMBER_TWO -> getString(
                R.string.setting_disable_time_allow_gallery_msg_only_two,
                appNames!![0],
                appNames[1]
            )
            validCount == NUMBER_ONE -> getString(
                R.string.setting_disable_time_allow_gallery_msg_only_one,
                appNames!![0]
            )
            else -> ""
        }
        // The text is written only when the input array has at least four entries, whatever
        // validCount turned out to be.
        if (appNames != null && appNames.size >= NUMBER_FOUR) {
            binding.startLabel?.text = descString
        }
    }

    /**
     * A change of orientation always reapplies the content height. With the same orientation, the
     * height is reapplied only when screenHeightDp differs from the snapshot. A null snapshot also
     * falls into that second check and is reapplied. The height is read from
     * resources.configuration: for example, 600 dp exceeds 541, so the height becomes dpToPx(481),
     * while 400 dp gives WRAP_CONTENT.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)

        val screenHeight: Int = resources.configuration.screenHeightDp
        if (mPreUiMode != null && mPreUiMode!!.orientation != newConfig.orientation) {
            binding.contentContainer.apply {
                layoutParams.height = if (screenHeight > SCREEN_CHANGE_HEIGHT) {
                    dpToPx(SCROLLVIEW_HEIGHT.toInt())
                } else {
                    LinearLayout.LayoutParams.WRAP_CONTENT
                }
                requestLayout()
            }
            // The snapshot is refreshed only after a change has been applied, so the next call
            // compares against the layout now on screen.
            mPreUiMode = Configuration(requireContext().resources.configuration)
        } else {
            if (mPreUiMode?.screenHeightDp != newConfig.screenHeightDp) {
                binding.contentContainer.apply {
                    layoutParams.height = if (screenHeight > SCREEN_CHANGE_HEIGHT) {
                        dpToPx(SCROLLVIEW_HEIGHT.toInt())
                    } else {
                        LinearLayout.LayoutParams.WRAP_CONTENT
                    }
                    requestLayout()
                }
                mPreUiMode = Configuration(requireContext().resources.configuration)
            }
        }
    }
}
