/*
 * Shows a screen-time statistics screen with a day/week tab switcher above a MainFragment.
 * onCreate binds the layout and toolbar, then initState picks the starting tab: a saved selection
 * first, otherwise one derived from the intent's card type. It then builds the tabs, adds the
 * fragment and starts app-type fetching. Tab clicks go through switchTab, which ignores repeats
 * and rapid switches, stores selectedType and forwards it to the fragment. showLoading and
 * finishLoading toggle a loading overlay and both buttons, so they must only run after initTabs
 * has assigned buttonDay and buttonWeek.
 */
package com.coloros.talrenix.module.main.view

import android.animation.Animator
import android.annotation.SuppressLint
import android.app.Activity
import android.app.NotificationManager
import android.os.Bundle
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.lifecycleScope
import app.binding.visibility.CommonUtils
import app.binding.visibility.FadeAnimations
import app.binding.visibility.ScreenUtils
import app.databinding.ToolbarBindingBase
import app.disabledtime.ViewModelFlags
import app.limit.ui.MainFragment
import app.statistics.UploadStatisticsHelper
import app.usage.UsageCalculatorManager
import com.coloros.talrenix.TalreNixApp
import com.coloros.talrenix.R
import com.coloros.talrenix.apptype.AppTypeFetchService
import com.coloros.talrenix.base.BaseActivity
import com.coloros.talrenix.base.CoroutineActivity
import com.coui.appcompat.button.COUIButton
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import log.Logger2
import usage.ui.dpToPx
import usage.ui.getThemeColor

@SuppressLint("ScreencaptureDetector")
class MainActivity : CoroutineActivity() {

    @SuppressLint("ScreencaptureDetector")
    lateinit var binding: ToolbarBindingBase
    private var lastSwitchTime: Long = 0
    private var fragment: MainFragment? = null
    /**
     * The card type is read once from the intent extra, with -1 when the extra is absent. It is
     * lazy because the intent is only available after the activity exists.
     */
    private val cardTypeLazy: Lazy<Int> = lazy {
        CommonUtils.getIntExtraSafe(intent, USAGE_STATISTICS_DIGITAL_OPEN_CARD_TYPE, -1)
    }
    private val cardType: Int
        get() = cardTypeLazy.value
    private lateinit var buttonDay: COUIButton
    private lateinit var buttonWeek: COUIButton
    var selectedType = 0
        private set

    private fun initState(savedInstanceState: Bundle?) {
        // Only the week card type (7) starts on the week tab (1) and also sets
        // ViewModelFlags.enabled to false. Any other value, including -1, starts on the day tab
        // (0).
        val defaultType = if (cardType == USAGE_STATISTICS_TYPE_WEEK_CARD) {
            ViewModelFlags.enabled = false
            1
        } else {
            0
        }
        // A saved selection wins over the type requested by the opening card
        selectedType = savedInstanceState?.getInt(SHOW_USAGE_STATISTICS_TYPE_KEY) ?: defaultType
        // initFragment builds the tabs, so selectedType must already be set to mark the right tab
        // as selected.
        initFragment()
        UploadStatisticsHelper.uploadStatisticsSummaryEnter(TalreNixApp.getAppContext())
        fetchAppTypes()
    }

    private fun initTabs() {
        binding.tabLayout.apply {
            removeAllTabs()
            val colorMainDefaultText = getThemeColor(context, R.attr.colorMainDefaultText)
            // The button is inflated without attaching it because it becomes a tab's custom view.
            // The !! throws if the layout root is not a COUIButton.
            buttonDay = (layoutInflater.inflate(R.layout.tab_layout, this, false) as? COUIButton)!!.apply {
                setText(R.string.label_day)
                // The third argument selects this tab only when it matches selectedType, so with
                // selectedType 1 only the week tab starts selected.
                addTab(
                    newTab().setCustomView(this),
                    0,
                    selectedType == 0
                )
                setTextColor(colorMainDefaultText)
            }
            buttonWeek = (layoutInflater.inflate(R.layout.tab_layout, this, false) as? COUIButton)!!.apply {
                setText(R.string.label_week)
                addTab(
                    newTab().setCustomView(this),
                    1,
                    selectedType == 1
                )
                setTextColor(colorMainDefaultText)
            }

            buttonDay.setOnClickListener { onDayClicked(it) }
            buttonWeek.setOnClickListener { onWeekClicked(it) }
            buttonDay.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14F)
            buttonWeek.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14F)
            binding.dividerLine.visibility = View.VISIBLE

            // The content's top margin is the status bar height plus the divider dimension plus 90
            // dp. For example, a 24 px status bar, a 1 px divider and a density of 3 give 24 + 1 +
            // 270 = 295 px.
            val mMainMarginTopPercent = this@MainActivity.resources.getDimensionPixelOffset(R.dimen.coui_table_layout_height_dividing_line)
            val statusBarHeight = ScreenUtils.getStatusBarHeight(baseContext)
            val mCtlPercentMarginTop = statusBarHeight + mMainMarginTopPercent + 90.dpToPx()
            binding.frameLayout.layoutParams = binding.frameLayout.layoutParams.apply {
                (this as ViewGroup.MarginLayoutParams).topMargin = mCtlPercentMarginTop
            }
        }
    }

    /**
     * Any throwable from starting the fetch services is logged and swallowed, so screen setup
     * continues.
     */
    private fun fetchAppTypes() {
        try {
            AppTypeFetchService.startPreSetAppType(this)
            AppTypeFetchService.startOnlineFetchAppType(this)
        } catch (e: Throwable) {
            Logger2.i(TAG, "AppTypeFetchService ${e.message}")
        }
    }

    private fun onDayClicked(view: View) {

        UploadStatisticsHelper.uploadClickDay(TalreNixApp.getAppContext())
        // The buttons change only when switchTab accepted the switch. The other button is disabled
        // for 100 ms, matching switchTab's debounce window, and is re-enabled in a coroutine tied
        // to the activity lifecycle.
        if (switchTab(0)) {
            buttonDay.isSelected = true
            buttonWeek.isSelected = false
            buttonWeek.isEnabled = false
            lifecycleScope.launch {
                delay(100L)
                buttonWeek.isEnabled = true
            }
        }
    }

    /**
     * This mirrors onDayClicked for tab 1: it enables the week button and blocks the day button
     * for 100 ms.
     */
    private fun onWeekClicked(view: View) {
        UploadStatisticsHelper.uploadClickWeek(TalreNixApp.getAppContext())
        if (switchTab(1)) {
            buttonDay.isSelected = false
            buttonWeek.isSelected = true
            buttonDay.isEnabled = false
            lifecycleScope.launch {
                delay(100L)
                buttonDay.isEnabled = true
            }
        }
    }


    private fun initFragment() {
        initTabs()
        // The callback stores the created fragment so switchTab can forward selections. Until it
        // runs, fragment is null and tab changes are not forwarded.
        addFragment(R.id.main_fragment_container, MainFragment::class.java, null,
            object : BaseActivity.FragmentCallback<MainFragment> {
                override fun accept(fragment: MainFragment, activity: Activity) {
                    this@MainActivity.fragment = fragment
                }
            })
        invalidateOptionsMenu()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // This stores the selection so initState restores the same tab after the activity is
        // recreated.
        outState.putInt(SHOW_USAGE_STATISTICS_TYPE_KEY, selectedType)
    }

    override fun finish() {
        super.finish()
        ScreenUtils.applyMagicWindowTransition(this)
    }

    /**
     * The overlay fades out over 60 ms and is set to GONE only when the animation ends. Both
     * buttons are re-enabled and the tab layout is shown right away, without waiting for the fade
     * to finish.
     */
    fun finishLoading() {
        buttonWeek.isEnabled = true
        buttonDay.isEnabled = true
        val fadeOut = FadeAnimations.fadeOut(binding.loadingView, 60L)
        fadeOut.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {}
            override fun onAnimationEnd(animation: Animator) {
                onLoadingAnimationEnd()
            }
            override fun onAnimationCancel(animation: Animator) {}
            override fun onAnimationRepeat(animation: Animator) {}
        })
        fadeOut.start()
        showTabLayout()
    }

    fun showTabLayout() {
        if (binding.tabLayout.visibility == View.VISIBLE) {
            return
        }
        binding.tabLayout.visibility = View.VISIBLE
    }

    private fun onLoadingAnimationEnd() {
        binding.loadingView.visibility = View.GONE
    }

    /**
     * binding must be assigned before initState, because initTabs and the loading methods use its
     * views.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(
            this@MainActivity,
            R.layout.home_activity
        )
        initAppbar(binding.mainToolbar, binding.mainAppBarLayout, binding.dividerLine)
        binding.mainToolbar.background = null
        binding.mainToolbar.setNavigationOnClickListener { finish() }
        supportActionBar?.setTitle(R.string.label_uc_screen_time)
        initState(savedInstanceState)
    }

    /**
     * After any permission result, whatever the requestCode, only the current notification-enabled
     * state is logged.
     */
    public override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        val notificationManager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
        val areNotificationsEnable = notificationManager.areNotificationsEnabled()
        Logger2.log(TAG, "NotificationManager is enabled $areNotificationsEnable")
    }

    override fun onResume() {
        super.onResume()
        // The extra is re-read on every resume, solely for logging.
        val cardType = CommonUtils.getIntExtraSafe(intent, USAGE_STATISTICS_DIGITAL_OPEN_CARD_TYPE, -1)
        Logger2.log(TAG, "UPLOAD_DIGITAL_OPEN_CARD_TYPE cardType:$cardType")
    }

    /**
     * Disabling both buttons blocks tab switching until finishLoading re-enables them.
     */
    fun showLoading() {
        binding.loadingView.visibility = View.VISIBLE
        buttonWeek.isEnabled = false
        buttonDay.isEnabled = false
    }

    /**
     * Returns false when the tab is already selected or the last accepted switch was under 100 ms
     * ago. For example, a last switch at 1000 ms and a click at 1080 ms give 80, which is
     * rejected; a click at 1100 ms is accepted. lastSwitchTime starts at 0, so the first real
     * switch always passes.
     */
    private fun switchTab(newType: Int): Boolean {
        if (newType == selectedType) {
            return false
        }
        val now = System.currentTimeMillis()
        val timeDiff = now - lastSwitchTime
        if (timeDiff < 100) {
            return false
        }
        lastSwitchTime = now
        selectedType = newType
        fragment?.handleTabSelected(selectedType)
        return true
    }

    companion object {
        private const val TAG = "MainActivity"
        private const val SHOW_USAGE_STATISTICS_TYPE_KEY = "show_usage_statistics_type_key"
        private const val USAGE_STATISTICS_DIGITAL_OPEN_CARD_TYPE = "digital_open_card_type"
        /**
         * An intent card type equal to this value opens the week tab.
         */
        private const val USAGE_STATISTICS_TYPE_WEEK_CARD = 7
    }

    override fun onStart() {
        // The usage permission check runs on the IO dispatcher, and its result is only logged.
        lifecycleScope.launch(Dispatchers.IO
        ) {
            val permissionGuarted = UsageCalculatorManager.getInstance().checkUsagePermission()
            Logger2.log(TAG, "check usagestats permission permissionGuarted = $permissionGuarted")
        }
        super.onStart()
    }
}
