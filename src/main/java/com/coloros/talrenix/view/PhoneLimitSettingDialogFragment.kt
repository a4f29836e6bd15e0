/*
 * Runs the bottom-sheet editor for a time limit, which has a 24-hour hour/minute picker and a
 * day-of-week picker, both seeded from the activity-scoped PhoneLimitViewModel. Each picker change
 * rewrites its summary text through the view model and reruns saveItemEnableCheck. The toolbar's
 * right action asks viewModel.checkRepeat whether to close, confirm or save. Saving runs
 * viewModel.saveData on the IO dispatcher and then posts true to viewModel.enableResult; the
 * fragment never dismisses itself, so the observer of that value closes it.
 */
package com.coloros.talrenix.view

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.coloros.talrenix.R
import com.coui.appcompat.panel.COUIBottomSheetDialog
import com.coui.appcompat.panel.COUIBottomSheetDialogFragment
import app.databinding.DialogPhoneLimitSettingBinding
import app.dialog.BottomWarningDialogBuilder
import app.disabledtime.PhoneLimitViewModel
import codec.DayBitmaskCodec
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import log.Logger2
import usage.ui.setupToolbar
import app.binding.visibility.CommonUtils
import app.binding.visibility.TimeTextUtils

/**
 * 屏幕时间限制设置界面
 */
class PhoneLimitSettingDialogFragment: COUIBottomSheetDialogFragment() {
    /** view绑定 */
    private lateinit var binding: DialogPhoneLimitSettingBinding
    /**
     * Obtained from the activity, so PhoneLimitSettingPanelFragment gets this same instance and
     * writes the same enableResult.
     */
    lateinit var viewModel: PhoneLimitViewModel

    /**
     * Looked up in initView; saveItemEnableCheck reads it, so that lookup must happen before the
     * first check runs.
     */
    private lateinit var saveItem: MenuItem

    /**
     * The dialog cannot be cancelled by an outside touch or by back, so it only closes through the
     * enableResult signal.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return COUIBottomSheetDialog(requireContext(), R.style.DefaultFloatingPanel).apply {
            setCanceledOnTouchOutside(false)
            setCancelable(false)
            behavior.isDraggable = false
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = DialogPhoneLimitSettingBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroy() {
        binding.unbind()
        binding.timePicker.setOnTimeChangedListener(null)
        super.onDestroy()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Must be assigned before initView, which reads defaultBean and limitDays.
        viewModel = ViewModelProvider(requireActivity())[PhoneLimitViewModel::class.java]
        initView()
    }

    private fun initView() {
        binding.toolbar.apply {
            setIsTitleCenterStyle(true)
            // The first callback closes without saving; the second is the save action logged as
            // onRightClick.
            setupToolbar(
                if (CommonUtils.isTablet()) this@PhoneLimitSettingDialogFragment.getString(R.string.app_timer_limit_set_title)
                else getString(R.string.app_timer_limit_create_setting_title),
                {
                    dismissDialog()
                }, {
                    //保存提醒
                    val repeatType = viewModel.checkRepeat()
                    Logger2.log(TAG,"onRightClick repeatType:$repeatType")
                    // For example, 0 closes with nothing saved, 1 asks for confirmation, and 2 or
                    // any other value saves at once.
                    when(repeatType){
                        //直接关闭
                        0 -> dismissDialog()
                        //当前选择与以往配置设置了相同的时间和天数，提醒用户是否还要继续保存
                        1 ->showRepeatTips()
                        //直接保存
                        else -> saveData()
                    }
                })
        }

        saveItem = binding.toolbar.menu.findItem(R.id.menu_item_time_right)

        binding.timePicker.apply {
            setIs24HourView(true)
            setTextVisibility(false)
            //设置默认时间
            setCurrentHour(viewModel.defaultBean.hours)
            setCurrentMinute(viewModel.defaultBean.minutes)
            // The defaults are applied before the listener is attached, so seeding fires no
            // callback and the text is filled in here by hand.
            binding.timeText.text = viewModel.updateTime(currentHour, currentMinute)
            setOnTimeChangedListener { _, hourOfDay, minute ->
                binding.timeText.text = viewModel.updateTime(hourOfDay, minute)
                saveItemEnableCheck()
            }
        }

        binding.datePicker.apply {
            onCheckedChangedListener = {
                binding.dayText.text = viewModel.updateDays(getCheckedIndexes())
                saveItemEnableCheck()
            }
            // A new list built from limitDays is passed, not limitDays itself.
            val checkedDays: MutableList<Boolean> = mutableListOf()
            checkedDays.addAll(viewModel.limitDays)
            setCheckedIndexes(checkedDays)
        }
        // Sets the initial save state and dayText visibility for the seeded values.
        saveItemEnableCheck()
    }

    /**
     * 小时，分钟变化，更新提示文字及保存按钮状态
     */
    private fun saveItemEnableCheck() {
        //当前天数保存为周bit位
        val day = DayBitmaskCodec.encode(binding.datePicker.getCheckedIndexes().toBooleanArray())
        // A mask of 0 is treated as no day checked.
        val daySelected = day != 0
        //当前小时时间
        val hours = binding.timePicker.currentHour
        val minutes = binding.timePicker.currentMinute
        //当前时间是否为 00：00
        val timeSelected = hours != 0 || minutes != 0
        // For example, Monday at 00:00 shows dayText but keeps save disabled, while no day at
        // 01:30 hides dayText and disables save.
        binding.dayText.visibility = if (!daySelected) View.GONE else View.VISIBLE
        //保存条件，天选中且时间非00:00
        saveItem.isEnabled = daySelected && timeSelected
    }

    /**
     * 检测到与上次设置时间和天数重复，弹窗提醒，避免误操作
     */
    private fun showRepeatTips(){
        val title = if(CommonUtils.isTablet())R.string.app_timer_limit_repeat_set_title_tablet
        else R.string.app_timer_limit_repeat_set_title
        // Skipped when the fragment has no context.
        context?.let {
            BottomWarningDialogBuilder(it).apply {
                setTitle(getString(title))
                setMessageRes(R.string.app_timer_limit_repeat_set_tips)
                // The neutral button saves anyway; the positive button has no listener, so it only
                // closes the warning and leaves the editor open for changes.
                setNeutralButtonRes(R.string.app_timer_limit_repeat_set_isSave){ _, _ ->
                    saveData()
                }
                setPositiveButtonRes(R.string.app_timer_limit_repeat_set_edit, null)
            }.show()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        Logger2.log(TAG,"onActivityResult requestCode:$requestCode resultCode:$resultCode")
        // Saving happens only for request code 1026 with RESULT_OK; any other result is just
        // logged.
        if (requestCode == 1026) {
            if (resultCode == Activity.RESULT_OK){
                //保存并刷新
                lifecycleScope.launch(Dispatchers.IO){
                    viewModel.saveData()
                    //关闭页面
                    dismissDialog()
                }
            }
        }
    }

    /**
     * postValue allows this to be called from the IO coroutines that use it.
     */
    fun dismissDialog(){
        viewModel.enableResult.postValue(true)
    }

    /**
     * 保存当前设置的时间
     */
    private fun saveData(){
        // The tip check runs on IO, then the toast flag is posted on Main, and only after that
        // does the save start on IO; the dialog closes after saveData returns.
        lifecycleScope.launch(Dispatchers.IO) {
            //检测是否需要弹窗
            val showPssTips: Boolean = TimeTextUtils.needShowPssSetTips()
            //保存并刷新
            launch(Dispatchers.Main) {
                //检测是否存在pss未设置弹窗
                if(showPssTips){
                    viewModel.toastState.postValue(true)
                }
                launch(Dispatchers.IO){
                    viewModel.saveData()
                    //关闭页面
                    dismissDialog()
                }
            }
        }
    }

    companion object {
        private const val TAG = "PhoneLimitSettingDialogFragment"
    }
}
