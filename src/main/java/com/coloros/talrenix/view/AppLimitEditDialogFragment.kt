/*
 * Edits an app limit setting inside a bottom sheet that cannot be dismissed by touch or drag: a
 * daily time, a set of weekdays and, when the IS_SUPPORT_GAME_ROUND argument is true, a round
 * count. Both layout bindings are inflated, but the flag picks which root is shown, and every view
 * getter reads from that binding, so the flag must be set in onCreateView before any getter runs.
 * The pickers and labels are filled from an activity-scoped AppLimitSettingViewModel, and each
 * user change updates its label and asks the view model to refresh the save button. The nested
 * panel fragment hosts this fragment and resets the view model when the user backs out or taps
 * outside.
 */
package com.coloros.talrenix.view

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.text.TextUtils
import android.text.format.DateFormat
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import com.coloros.talrenix.R
import com.coui.appcompat.panel.COUIBottomSheetDialog
import com.coui.appcompat.panel.COUIBottomSheetDialogFragment
import com.coui.appcompat.panel.COUIPanelFragment
import com.coui.appcompat.picker.COUINumberPicker
import com.coui.appcompat.picker.COUITimeLimitPicker
import app.databinding.DialogAppLimitBinding
import app.databinding.DialogAppLimitRoundBinding
import usage.ui.setupToolbar
import app.guard.GuardExceptionManager
import app.limit.GuardDbHelper
import log.Logger2
import app.binding.visibility.ViewState
import theme.ThemeColorHelper
import app.disabledtime.AppLimitSettingViewModel

class AppLimitEditDialogFragment : COUIBottomSheetDialogFragment() {

    /**
     * Created on first use; onDestroy calls dismissAllDialogs on it, so it is built there even if
     * complete never ran.
     */
    private val guardMgr by lazy { GuardExceptionManager() }

    /**
     * Activity-scoped, so this fragment and the panel fragment share one setting state; assigned
     * in onViewCreated only when an activity is attached.
     */
    private lateinit var viewModel: AppLimitSettingViewModel

    // 支持轮回天数的布局绑定类
    private lateinit var bindingSupportRound: DialogAppLimitRoundBinding

    // 不支持轮回天数的布局绑定类
    private lateinit var bindingNotSupportRound: DialogAppLimitBinding

    // 标志位，判断当前是否支持轮回天数布局
    private var isSupportRound = false

    private lateinit var saveItem: MenuItem

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = COUIBottomSheetDialog(requireContext(), 2131821052)
        // Outside taps and back do not cancel the sheet, and the behavior cannot hide it, so
        // leaving goes through the toolbar buttons or the panel's key and touch handlers.
        dialog.setCanceledOnTouchOutside(false)
        dialog.setCancelable(false)
        val behavior = dialog.behavior
        behavior.isHideable = false
        return dialog
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // initView and initObservers both read viewModel, so they run only after it is fetched;
        // with no activity attached, neither runs.
        activity?.let { activity ->
            viewModel =
                ViewModelProvider(activity).get(AppLimitSettingViewModel::class.java)
            initView()
            initObservers()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // A missing arguments bundle or a missing key both give false, which selects the plain
        // layout.
        isSupportRound = arguments?.getBoolean("IS_SUPPORT_GAME_ROUND", false) ?: false
        // Both bindings are inflated every time; only the chosen root is returned and attached.
        bindingSupportRound = DialogAppLimitRoundBinding.inflate(inflater, container, false)
        bindingNotSupportRound = DialogAppLimitBinding.inflate(inflater, container, false)
        return if (isSupportRound) bindingSupportRound.root else bindingNotSupportRound.root
    }

    override fun onDestroy() {
        super.onDestroy()
        guardMgr.dismissAllDialogs()
        // Only the binding that matches the flag is unbound.
        if (isSupportRound) {
            if (::bindingSupportRound.isInitialized) {
                bindingSupportRound.unbind()
            }
        } else {
            if (::bindingNotSupportRound.isInitialized) {
                bindingNotSupportRound.unbind()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Together with the non-hideable behavior set in onCreateDialog, this keeps the sheet from
        // being dragged down.
        setDraggable(false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // If the dialog or its parent is not the expected type, the safe casts yield null and no
        // view is hidden.
        val candidateLayout =
            (dialog as? COUIBottomSheetDialog)?.contentView?.parent as? ViewGroup
        candidateLayout?.getChildAt(0)?.visibility = View.GONE
    }

    private fun initView() {
        val toolbar = if (isSupportRound) {
            bindingSupportRound.toolbar
        } else {
            bindingNotSupportRound.toolbar
        }
        toolbar.setIsTitleCenterStyle(true)
        // The left button discards edits by restoring defaults and round data in the view model;
        // the right button saves through complete.
        toolbar.setupToolbar(toolbarTitle = getString(2131755900), onLeftClick = {
            viewModel.resetToDefault()
            viewModel.resetRoundNumData()
        }, onRightClick = {
            complete()
        })
        saveItem = toolbar.menu.findItem(R.id.menu_item_time_right)
        picker24Hours.apply {
            setIs24HourView(true)
            setTextVisibility(false)
        }
        numberPicker.apply {
            setHasBackground(true)
            minValue = 0
            // With wrapping on, scrolling up from 10 lands on 0 and scrolling down from 0 lands on
            // 10.
            maxValue = 10
            wrapSelectorWheel = true
        }
        // With no single package, the current setting is shown at once; otherwise the fields wait
        // for defaultSettingLive to fire after loadAppLimitSetting.
        if (TextUtils.isEmpty(viewModel.singlePackage)) {
            updateLimitSetting()
        }
    }

    private fun initObservers() {
        val custom = viewModel.progressData.value
        // A leftover status of 1 is put back to Idle before the observers attach.
        if (custom?.status == 1) {
            Logger2.log(TAG, "initObservers saveSettingState:1")
            viewModel.progressData.value = ViewState.Idle.create()
        }
        viewModel.defaultSettingLive.observe(this) {
            Logger2.log(javaClass.simpleName, "defaultAppSetting: ${it?.supportRound}")
            // The round picker is set up only in the round layout; time and weekdays are refreshed
            // in both layouts.
            if (isSupportRound) {
                updateLimitRound()
            }
            updateLimitSetting()
        }
        // The observer above is registered before the load is started, so it receives the loaded
        // setting.
        viewModel.loadAppLimitSetting()
    }

    private fun updateLimitRound() {
        // The listener is removed before value is assigned, so the programmatic change neither
        // rewrites the summary nor refreshes the button; it is reattached right after.
        numberPicker.setOnValueChangedListener(null)
        numberPicker.visibility = View.VISIBLE
        numberPicker.value = viewModel.currentSetting.roundNum
        numberPicker.setOnValueChangedListener { _, _, newValue ->
            appLimitRoundSummary.text = viewModel.formatRoundNum(newValue)
            viewModel.refreshButtonStatus()
        }
    }

    private fun updateLimitSetting() {
        // The label follows the system 12/24-hour setting, while the picker itself always shows
        // 24-hour time.
        appLimitTimes.text = viewModel.formatTime(DateFormat.is24HourFormat(requireContext()))
        Logger2.log(
            AppLimitEditDialogFragment::class.java.simpleName,
            "updateLimitSetting: " + "${viewModel.currentSetting.activeHour}, " +
                "${viewModel.currentSetting.activeMinute}， ${viewModel.currentSetting.roundNum}"
        )
        // The same detach, assign and reattach order as the round picker, so loading hour and
        // minute does not count as a user edit.
        picker24Hours.setOnTimeChangedListener(null)
        picker24Hours.apply {
            currentHour = viewModel.currentSetting.activeHour
            currentMinute = viewModel.currentSetting.activeMinute
            setOnTimeChangedListener { _, hour, minute ->
                appLimitTimes.text = viewModel.formatTime(DateFormat.is24HourFormat(requireContext()), hour, minute)
                viewModel.refreshButtonStatus()
            }
        }

        appLimitRoundSummary.text = viewModel.formatRoundNum()

        appLimitLoopDay.text = viewModel.formatWeekdays()
        // An empty listener stands in while the checked indexes are applied, so restoring the
        // saved weekdays skips the label and button refresh below.
        appLimitDayPicker.onCheckedChangedListener = {

        }
        // The picker receives a fresh mutable copy of the view model's weekday selection.
        val listTmp = mutableListOf<Boolean>()
        listTmp.addAll(viewModel.weekdaySelection)
        appLimitDayPicker.setCheckedIndexes(listTmp)
        // 重新设置监听
        appLimitDayPicker.onCheckedChangedListener = {
            appLimitLoopDay.text = viewModel.formatWeekdays(appLimitDayPicker.getCheckedIndexes())
            viewModel.refreshButtonStatus()
        }
    }

    private fun complete() {
        // A null guard info lookup counts as non-admin; only an explicit true isAdmin makes this
        // true.
        val isAdmin = GuardDbHelper.getGuardInfo(context)?.isAdmin == true
        // For admins, handleUninstallException is asked first; a true result means the case has
        // been handled and nothing is saved.
        if (isAdmin && guardMgr.handleUninstallException(activity)) {
            // 已由守护管理器处理，直接返回
            return
        }
        // The time is read from the picker rather than the view model, so the last on-screen
        // choice is what gets saved.
        val hour = picker24Hours.currentHour.toInt()
        val minute = picker24Hours.currentMinute.toInt()
        viewModel.saveSettings(hour, minute, isAdmin)
        // 非管理员时重置轮回数据和分钟
        if (!isAdmin) {
            viewModel.resetRoundNumData()
            viewModel.resetMinute()
        }
    }

    // 根据是否支持轮回天数布局，获取对应布局中的 appLimitDayPicker 控件
    private val appLimitDayPicker: DigitalDatePicker
        get() {
            // Each of these getters returns the view from the binding that onCreateView returned,
            // so callers never branch on isSupportRound themselves.
            return if (isSupportRound) {
                bindingSupportRound.appLimitDayPicker
            } else {
                bindingNotSupportRound.appLimitDayPicker
            }
        }

    // 根据是否支持轮回天数布局，获取对应布局中的 appLimitLoopDay 控件
    private val appLimitLoopDay: TextView
        get() {
            return if (isSupportRound) {
                bindingSupportRound.appLimitLoopDay
            } else {
                bindingNotSupportRound.appLimitLoopDay
            }
        }

    // 根据是否支持轮回天数布局，获取对应布局中的 appLimitRoundSummary 控件
    private val appLimitRoundSummary: TextView
        get() {
            return if (isSupportRound) {
                bindingSupportRound.appLimitRoundSummary
            } else {
                bindingNotSupportRound.appLimitRoundSummary
            }
        }

    // 根据是否支持轮回天数布局，获取对应布局中的 appLimitTimes 控件
    private val appLimitTimes: TextView
        get() {
            return if (isSupportRound) {
                bindingSupportRound.appLimitTimes
            } else {
                bindingNotSupportRound.appLimitTimes
            }
        }

    // 根据是否支持轮回天数布局，获取对应布局中的 numberPicker 控件
    private val numberPicker: COUINumberPicker
        get() {
            return if (isSupportRound) {
                bindingSupportRound.numberPicker
            } else {
                bindingNotSupportRound.numberPicker
            }
        }

    // 根据是否支持轮回天数布局，获取对应布局中的 picker24Hours 控件
    private val picker24Hours: COUITimeLimitPicker
        get() {
            return if (isSupportRound) {
                bindingSupportRound.picker24Hours
            } else {
                bindingNotSupportRound.picker24Hours
            }
        }

    /**
     * Hosts the edit fragment as a child panel and turns back presses and outside taps into a
     * reset of the shared view model.
     */
    class AppLimitEditPanelFragment : COUIPanelFragment() {
        private lateinit var viewModel: AppLimitSettingViewModel

        private var buttonOk: MenuItem? = null

        private var childFragment: AppLimitEditDialogFragment? = null

        override fun initView(view: View) {
            super.initView(view)
            initOutSideViewClickListener()
            initOnBackKeyListener()
            dragView.visibility = View.INVISIBLE
            childFragment = AppLimitEditDialogFragment()
            childFragment?.let { childFragment ->
                childFragment.arguments = arguments
                val fragmentManager = childFragmentManager
                val fm = fragmentManager.beginTransaction()
                fm.replace(contentResId, childFragment).commit()

                buttonOk = toolbar.menu.findItem(R.id.save)
                // Save starts disabled; updateFuncButton is the way to change it.
                updateFuncButton(false)
            }
        }

        override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
            super.onViewCreated(view, savedInstanceState)
            activity?.let { activity ->
                viewModel =
                    ViewModelProvider(activity).get(AppLimitSettingViewModel::class.java)
            }
        }

        private fun initOnBackKeyListener() {
            setDialogOnKeyListener(
                DialogInterface.OnKeyListener { _, keyCode, event ->
                    if (event != null && keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP) {
                        val parentFragment = parentFragment as? COUIBottomSheetDialogFragment
                        // When the parent is not a COUIBottomSheetDialogFragment, this step is
                        // skipped but the reset below still runs.
                        parentFragment?.backToFirstPanel()

                        viewModel.resetToDefault()
                        viewModel.resetRoundNumData()
                    }
                    return@OnKeyListener false
                }
            )
        }

        private fun initOutSideViewClickListener() {
            setOutSideViewOnTouchListener(object : View.OnTouchListener {
                override fun onTouch(v: View, event: MotionEvent): Boolean {
                    // Only ACTION_UP resets the view model, yet returning true consumes every
                    // outside touch event.
                    when (event.actionMasked) {
                        MotionEvent.ACTION_UP -> {
                            viewModel.resetToDefault()
                            viewModel.resetRoundNumData()
                        }
                    }
                    return true
                }
            })
        }

        override fun onShow(isTablet: Boolean?) {
            super.onShow(isTablet)
            val dialogFragment = parentFragment as? COUIBottomSheetDialogFragment
            val dialog = dialogFragment?.dialog
            if (dialog is COUIBottomSheetDialog) {
                // One theme color is used for both the panel background and the navigation bar;
                // nothing is tinted when the parent's dialog is not a COUIBottomSheetDialog.
                val backgroundColor = ThemeColorHelper.getAttrColor(
                    dialog.context,
                    2130969042
                )
                dialog.setPanelBackgroundTintColor(backgroundColor)
                dialog.setNavColor(backgroundColor)
            }
        }

        fun updateFuncButton(enable: Boolean) {
            // Does nothing until initView has found the save item.
            buttonOk?.isEnabled = enable
        }
    }

    companion object {
        private const val TAG = "AppLimitEditDialogFragment"
    }
}
