/*
 * Shows time-usage details for a single app or website, received as a parcelable wrapped in a
 * bundle extra. onCreate reads that item and sets timeType, which picks the day or week chart
 * page. It then connects TimeUsageDetailViewModel LiveData to the chart, labels and summary, and
 * the viewModel's selectItem starts loading. App items also get a limit switch and edit panel
 * backed by AppLimitSettingViewModel, while other items get an app list. Switch changes are stored
 * in the pending fields while verification runs, and are applied right away or later from
 * onActivityResult. Two local broadcast receivers, registered in onCreate and removed in
 * onDestroy, drive the guard loading popup.
 */
package com.coloros.talrenix.ui.activity

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.res.Configuration
import android.graphics.Rect
import android.os.Bundle
import android.text.TextUtils
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.COUILinearLayoutManager
import androidx.recyclerview.widget.COUIRecyclerView
import androidx.recyclerview.widget.RecyclerView

import com.coloros.talrenix.TalreNixApp
import com.coloros.talrenix.R
import com.coloros.talrenix.base.CoroutineActivity
import com.coloros.talrenix.model.AppTimeUsageItemBean
import com.coloros.talrenix.model.TimeUsageItemInfo
import com.coloros.talrenix.module.setting.PasswordVerifyActivity
import com.coloros.talrenix.view.AppLimitEditDialogFragment
import com.coui.appcompat.cardlist.COUICardListHelper
import com.coui.appcompat.couiswitch.COUISwitch
import com.coui.appcompat.panel.COUIBottomSheetDialogFragment
import com.oplus.timeusage.view.UsageChartView

import app.disabledtime.AppLimitSettingViewModel
import app.disabledtime.TimeUsageDetailViewModel

import app.databinding.ChartPageBindingBase
import app.databinding.SingleAppBindingBase
import app.databinding.TwoChildBinding
import app.databinding.UsageChartBaseBinding
import app.databinding.UsageChartBindingBase

import app.filter.LimitState
import app.filter.TimeUsageUiState

import app.statistics.UploadStatisticsHelper
import app.binding.visibility.ActivityRouter
import app.binding.visibility.CommonUtils
import app.binding.visibility.ScreenUtils
import util.TextAnimHelper
import app.binding.visibility.ViewState
import app.ui.settings.TimeUsageAdapter
import app.ui.settings.ViewPagerAdapter
import app.limit.AppLimitUtil
import app.limit.GuardDbHelper
import app.guard.GuardExceptionManager
import popup.LoadingPopupController
import usage.ui.dpToPx
import usage.ui.getThemeColor
import usage.ui.layoutChartMarks
import display.FoldDisplayUtil
import app.gameround.RoundSupportFactory
import log.Logger2
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import kotlinx.coroutines.launch

class TimeUsageDetailActivity : CoroutineActivity() {

    /**
     * Together with isGuardPending and pendingPackage, this holds a switch change across password
     * verification, so that onActivityResult request 1024 can still apply it through
     * saveSettingFromGuard.
     */
    private var pendingSwitchValue = false
    /**
     * When true, a successful request 1024 applies the pending switch change, and when false it
     * opens the limit editor instead. bindSwitch sets it and onLimitClick clears it.
     */
    private var isGuardPending: Boolean = false
    /**
     * Holds the most recently shown limit bottom sheet, so that opening a new one dismisses the
     * old one. It is cleared when the round count drops to zero or below.
     */
    private var limitPanel: COUIBottomSheetDialogFragment? = null
    private val tag = TimeUsageDetailActivity::class.java.simpleName
    /**
     * A value of 0 selects the day page, day mark margin and fixed chart maximum, and any other
     * value selects the week variants.
     */
    private var timeType = 0

    private lateinit var viewModel: TimeUsageDetailViewModel
    /**
     * This ViewModel is created on first use and scoped to this activity, so the limit panel's
     * fragments and this screen can share its LiveData.
     */
    private val appLimitViewModel by lazy {
        ViewModelProvider(this)[AppLimitSettingViewModel::class.java]
    }
    /**
     * Only one popup is kept, because showGuardController dismisses the previous one before
     * creating another.
     */
    private var guardController: LoadingPopupController? = null
    private var pendingPackage: String = ""
    /**
     * This is set once in onCreate from a timeType-specific dimension and passed to the chart as
     * its dash margin.
     */
    private var markMargin: Float = 0f

    private lateinit var binding: UsageChartBaseBinding

    private val guardExceptionManager: GuardExceptionManager by lazy { GuardExceptionManager() }

    /**
     * A tap first uploads a statistics event with the item's name and used time, then routes to
     * the detail screen for that item.
     */
    private val timeUsageAdapter: TimeUsageAdapter by lazy {
        TimeUsageAdapter { item ->
            UploadStatisticsHelper.uploadSingleAppDetails(this, item.name, item.usedMills, "1")
            ActivityRouter.openTimeUsageDetail(this, item)
        }
    }

    // Day charts use the first panel, other time types the second one.
    private val chartPage: ChartPageBindingBase by lazy {
        // The lazy value is computed once, so timeType must already be set in onCreate before
        // anything reads chartPage, or the day page would stay selected for good.
        if (timeType == 0) binding.chartOverview.chartDay else binding.chartOverview.chartWeek
    }

    /**
     * Nothing happens when no fragment has this tag or when the fragment found is not a bottom
     * sheet.
     */
    private fun dismissPanelByTag(tag: String?) {
        val fragment = supportFragmentManager.findFragmentByTag(tag)
        if (fragment != null && fragment is COUIBottomSheetDialogFragment) {
            fragment.dismiss()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, R.layout.activity_time_usage_detail)
        viewModel = ViewModelProvider(this)[TimeUsageDetailViewModel::class.java]
        // If the extra or its parcelable is missing, all chart and limit setup is skipped, but the
        // receivers are still registered. timeType is assigned first because adjustChartLayout and
        // initObservers read chartPage.
        intent.getBundleExtra("time_usage_info_key")?.getParcelable<TimeUsageItemInfo>("time_usage_info_key")?.let { info ->
            val isApp = info is AppTimeUsageItemBean
            timeType = info.timeType
            markMargin = if (timeType == 0) resources.getDimension(R.dimen.chart_view_time_dash_margin_day) else resources.getDimension(R.dimen.chart_view_time_dash_margin_week)
            binding.viewModel = viewModel
            setupActionBar(isApp)
            adjustChartLayout()
            initObservers(isApp, info)
            // Selecting the item comes last, so every observer is already attached when data
            // starts to flow.
            viewModel.selectItem(info)
        }
        registerReceivers()
    }

    /**
     * Installs the toolbar as the action bar with an up button and a title that depends on the
     * item kind. It then offsets the scroll view so that its content starts below the app bar.
     */
    private fun setupActionBar(isApp: Boolean) {
        setSupportActionBar(binding.toolbar)
        supportActionBar?.apply {
            setDisplayHomeAsUpEnabled(true)
            setHomeButtonEnabled(true)
            title = if (isApp) getString(R.string.single_app_time_used) else getString(R.string.single_website_time_used)
        }
        val statusBarView = CommonUtils.addStatusBarView(this, binding.appBarLayout, false)
        // In a magic-window configuration, the added status bar view is hidden.
        if (CommonUtils.isMagicWindow(this, resources.configuration)) {
            statusBarView?.visibility = View.GONE
        }

        // Measuring with zero specs gives the app bar's natural height before layout, and that
        // height becomes the scroll view's top padding. With clipToPadding off, content can still
        // scroll up under the bar.
        binding.appBarLayout.measure(0, 0)
        binding.scrollView.setPadding(0, binding.appBarLayout.measuredHeight, 0, 0)
        binding.scrollView.clipToPadding = false
        ViewCompat.setNestedScrollingEnabled(binding.scrollView, true)
    }

    private fun adjustChartLayout() {
        COUICardListHelper.setItemCardBackground(binding.cardList, 4)
        chartPage.usageChart.layoutParams = chartPage.usageChart.layoutParams.apply {
            height = 166.dpToPx()
        }
        // This cast assumes the container has margin layout params; any other type would throw
        // here.
        chartPage.usageChartContainer.layoutParams = (chartPage.usageChartContainer.layoutParams as ViewGroup.MarginLayoutParams).apply {
            marginStart = 16.dpToPx()
        }
    }

    /**
     * Shows the chart page that matches timeType and hides the other, attaches the shared chart
     * observers, then inflates the app-only or list-only stub and binds its data.
     */
    private fun initObservers(isApp: Boolean, info: TimeUsageItemInfo) {
        if (timeType == 0) {
            binding.chartOverview.chartWeek.root.visibility = View.GONE
            binding.chartOverview.chartDay.root.visibility = View.VISIBLE
        } else {
            binding.chartOverview.chartWeek.root.visibility = View.VISIBLE
            binding.chartOverview.chartDay.root.visibility = View.GONE
        }
        viewModel.usageChartData.observe(this) { l -> bindChartPages(l) }
        // Null labels are shown as empty text rather than keeping the previous value.
        viewModel.monthlyLabel.observe(this) { s -> updateDayLabel(s ?: "") }
        viewModel.weeklyLabel.observe(this) { s -> updateWeekLabel(s ?: "") }
        // summaryText is a data-binding observable rather than LiveData, so this callback is not
        // tied to the activity lifecycle and fires on every change.
        viewModel.summaryText.addOnPropertyChangedCallback(object : androidx.databinding.Observable.OnPropertyChangedCallback() {
            override fun onPropertyChanged(sender: androidx.databinding.Observable?, propertyId: Int) {
                viewModel.summaryText.get()?.let { s -> updateAlternativeText(s) }
            }
        })
        // Both progress streams become top margins: the day value moves the max mark and the week
        // value moves the median mark.
        viewModel.dayProgress.observe(this, MarkViewObserver(chartPage.usageChartYMarkMax))
        viewModel.weekProgress.observe(this, MarkViewObserver(chartPage.usageChartYMarkMedian))
        viewModel.itemUiLiveData.observe(this) { info ->
            updateIconSize(info)
        }
        if (isApp) {
            // A ViewStubProxy's viewStub becomes null once inflated, so the safe call lets this
            // inflation happen only once.
            binding.limitStub.viewStub?.inflate()?.let { infoView ->
                DataBindingUtil.bind<TwoChildBinding>(infoView)?.let { bind ->
                    viewModel.limitStateLiveData.observe(this) { info ->
                        bindLimitTimeState(bind, info)
                    }
                    // Click handling on the switch is enabled only after the limit-state observer
                    // is attached, so the first tap already meets a bound listener.
                    bind.limitTimeState.limitTimeSwitchWidget.isClickable = true
                }
                appLimitViewModel.progressData.observe(this) { progressData -> onAppLimitStateChanged(progressData) }
                appLimitViewModel.roundNumLiveData.observe(this) { num -> onEditLimitChanged(num) }
                // Seeding the value with 0 before observing means the first delivered value shows
                // no toast, because showLimitToast reacts only to positive values.
                appLimitViewModel.selectedRoundData.value = 0
                appLimitViewModel.selectedRoundData.observe(this) { state -> showLimitToast(state) }
            }
            binding.appUsageStub.viewStub?.inflate()?.let { view ->
                DataBindingUtil.bind<SingleAppBindingBase>(view)?.let { stub ->
                    viewModel.usageCountLiveData.observe(this) { info ->
                        stub.useCountItem.setData(info)
                    }
                }
            }
        } else {
            // Website-style items show a list of apps that is fed by appUsageList and uses the
            // same adapter as the rest of the screen.
            binding.appListStub.viewStub?.inflate()?.let { view ->
                view.findViewById<RecyclerView>(R.id.app_time_usage_list).apply {
                    layoutManager = COUILinearLayoutManager(context, RecyclerView.VERTICAL, false)
                    FoldDisplayUtil.applyListStyle(this, false)
                    adapter = timeUsageAdapter
                    addItemDecoration(object : COUIRecyclerView.COUIDividerItemDecoration(context) {
                        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                            super.getItemOffsets(outRect, view, parent, state)
                            // The first row gets extra top spacing and the last row gets extra
                            // bottom spacing. A single-row list matches position 0 first, so it
                            // gets only the top spacing.
                            val position = parent.getChildLayoutPosition(view)
                            if (position == 0) {
                                outRect.top = this@apply.resources.getDimensionPixelOffset(R.dimen.recycler_view_item_spacing_top)
                            } else if (position == timeUsageAdapter.itemCount - 1) {
                                outRect.bottom = this@apply.resources.getDimensionPixelOffset(R.dimen.recycler_view_item_spacing_bottom)
                            }
                        }
                    })
                    // Nested scrolling is turned off so that the list scrolls as part of the outer
                    // scroll view instead of on its own.
                    isNestedScrollingEnabled = false
                }
                viewModel.appUsageList.observe(this) { items ->
                    timeUsageAdapter.submitList(items)
                }
            }
        }
    }

    private fun updateDayLabel(s: String) {
        chartPage.usageChartYMarkMax.text = s
    }

    private fun updateWeekLabel(s: String) {
        chartPage.usageChartYMarkMedian.text = s
    }

    private fun updateAlternativeText(s: String) {
        chartPage.summaryText.text = s
        chartPage.summaryText.visibility = View.VISIBLE
    }

    /**
     * Binds the name row to the UI state and, unless keepIconSize is set, resizes the icon to a
     * square using a single dimension for both width and height.
     */
    private fun updateIconSize(info: TimeUsageUiState) {
        binding.timeUsageNameInclude.setViewModel(info)
        if (!info.keepIconSize) {
            binding.timeUsageNameInclude.fragmentUsageListAppIcon.let {
                it.layoutParams = it.layoutParams.apply {
                    width = resources.getDimensionPixelSize(R.dimen.app_usage_stub_switch_min_height)
                    height = resources.getDimensionPixelSize(R.dimen.app_usage_stub_switch_min_height)
                }
            }
        }
    }

    /**
     * The day chart gets a fixed maximum of 3600000, and other types pass null as maxShowValue.
     */
    private fun computeMaxValue(): Int? {
        if (timeType == 0) {
            return 3600000
        }
        return null
    }

    /**
     * Builds the chart pages from the first list in the pair, though repeat(1) makes exactly one
     * page. That page's max, read back after setup, is passed to updateTotalTime, and a non-null
     * result is animated into the summary.
     */
    private fun bindChartPages(usageData: Pair<List<UsageChartView.ChartItem>, *>) {
        val container = chartPage.usageChartContainer
        val views = ArrayList<View>(1)
        var chartMax = 0
        repeat(1) {
            val combined = UsageChartBindingBase.inflate(layoutInflater, container, false)
            combined.executePendingBindings()

            // If the container has no context, the background color falls back to -1.
            val bgColor = container.context?.getColor(R.color.chart_card_white) ?: -1

            val chartData = UsageChartView.DataConfig(
                usageData.first,
                markType = timeType
            )
            val textColors = UsageChartView.ColorConfig(
                dashLineColor = ContextCompat.getColor(container.context, 2131101331),
                xAxisUsedTextColor = ContextCompat.getColor(container.context, 2131101332),
                xAxisUnUsedTextColor = ContextCompat.getColor(container.context, 2131101333),
                textColorForWhite = ContextCompat.getColor(container.context, 2131100103),
                textColorForBlackColor = getThemeColor(container.context, 2130969031)
            )
            val style = UsageChartView.StyleConfig(
                showAverageLine = true,
                textColors = textColors,
                bgColor = bgColor,
                averageColor = getThemeColor(container.context, 2130969031)
            )
            val sizes = UsageChartView.SizeConfig(
                batteryChargeDashMarginL = markMargin,
                maxShowValue = computeMaxValue()
            )
            // roundToBucket is handed over as the value rounding callback, and the second callback
            // positions the chart marks from the x and y lists the chart reports.
            combined.chartView.setup(chartData, sizes, style, UsageChartView.ChartCallbacks(viewModel::roundToBucket) { xList, yList ->
                layoutChartMarks(timeType, chartPage, viewModel, xList, yList, container)
            })
            chartMax = combined.chartView.max
            views.add(combined.root)
        }
        // Every data update replaces the pager adapter and returns to the first page, so earlier
        // page views are discarded.
        container.adapter = ViewPagerAdapter(views)
        container.currentItem = 0
        viewModel.updateTotalTime(chartMax)?.let { info ->
            TextAnimHelper.showText(binding.chartOverview.summary, info, animate = true)
        }
    }

    /**
     * Applies a limit state to the row and the switch. With an empty description the hint is
     * hidden and the title is centered vertically. Otherwise the hint shows only while the limit
     * is off and centering is removed so that the title sits above the hint.
     */
    private fun bindLimitTimeState(bind: TwoChildBinding, info: LimitState) {
        bind.limitTimeState.setState(info)
        bindSwitch(bind.limitTimeState.limitTimeSwitchWidget, info.packageName, info.isLimitOn)
        if (TextUtils.isEmpty(info.limitDesc)) {
            bind.limitTimeState.hint.visibility = View.GONE
            // Both branches assume the title's parent is a RelativeLayout; any other params type
            // would throw on the cast.
            bind.limitTimeState.limitTimeTitle.layoutParams = (bind.limitTimeState.limitTimeTitle.layoutParams as RelativeLayout.LayoutParams).apply {
                addRule(RelativeLayout.CENTER_VERTICAL)
            }
        } else {
            bind.limitTimeState.hint.visibility = if (!info.isLimitOn) View.VISIBLE else View.GONE
            bind.limitTimeState.limitTimeTitle.layoutParams = (bind.limitTimeState.limitTimeTitle.layoutParams as RelativeLayout.LayoutParams).apply {
                removeRule(RelativeLayout.CENTER_VERTICAL)
            }
        }
    }

    /**
     * State 1 resets the minute, increments it and resets the round data, in that order. State 0
     * opens the guard popup, but only when the stored guard info says admin. Any other state only
     * logs.
     */
    private fun onAppLimitStateChanged(progressData: ViewState<Int>) {
        Logger2.debug(tag, "saveSettingState: " + progressData.state + " " + viewModel.limitStateLiveData.value?.packageName)
        if (progressData.state == 1) {
            appLimitViewModel.resetMinute()
            appLimitViewModel.incrementMinute()
            appLimitViewModel.resetRoundNumData()
        } else if (progressData.state == 0) {
            val guardInfo = GuardDbHelper.getGuardInfo(this)
            if (guardInfo != null && guardInfo.isAdmin) {
                showGuardController()
            }
        }
    }

    /**
     * A positive round count leaves the panel open, while zero or a negative count dismisses the
     * tagged panel and drops the reference.
     */
    private fun onEditLimitChanged(num: Int) {
        Logger2.debug(tag, "showEditLimitSetting: $num")
        if (num > 0) {
            return
        }
        dismissPanelByTag(AppLimitEditDialogFragment::class.simpleName)
        limitPanel = null
    }

    /**
     * The application context is used, so the toast does not depend on this activity staying
     * alive.
     */
    private fun showLimitToast(state: Int) {
        if (state > 0) {
            Toast.makeText(TalreNixApp.getAppContext(), R.string.daily_app_limit_round_exceed_toast, Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Clears isGuardPending so that a later request 1024 result opens the limit editor rather than
     * applying a switch change. It saves right away only when needsVerification returns true.
     */
    fun onLimitClick(@Suppress("UNUSED_PARAMETER") view: View) {
        isGuardPending = false
        launch {
            if (PasswordVerifyActivity.needsVerification(this@TimeUsageDetailActivity)) {
                saveLimitSettings()
            }
        }
    }

    /**
     * Does nothing until a limit state has been loaded. Otherwise it records the package on the
     * shared ViewModel before the panel opens, since the panel setup reads singlePackage.
     */
    private fun saveLimitSettings() {
        viewModel.limitStateLiveData.value?.let { info ->
            UploadStatisticsHelper.uploadStatisticsSummaryEnter(this@TimeUsageDetailActivity)
            appLimitViewModel.singlePackage = info.packageName
            openEditLimitPanelIfNeeded()
        }
    }

    /**
     * Opens the limit editor bottom sheet unless one with the same tag is already attached, which
     * guards against repeated taps. The arguments bundle is shared by the inner fragment and the
     * sheet.
     */
    private fun openEditLimitPanelIfNeeded() {
        val name = AppLimitEditDialogFragment::class.simpleName
        if (supportFragmentManager.findFragmentByTag(name) != null) {
            return
        }
        limitPanel?.dismiss()
        limitPanel = COUIBottomSheetDialogFragment()
        // The game-round flag is worked out for the package just stored in singlePackage, so
        // saveLimitSettings must set it before this call.
        val isGameCount = RoundSupportFactory.create().isSupported(TalreNixApp.getAppContext(), appLimitViewModel.singlePackage)
        limitPanel?.apply {
            setMainPanelFragment(AppLimitEditDialogFragment.AppLimitEditPanelFragment().also {
                val args = Bundle()
                args.putBoolean("IS_SUPPORT_GAME_ROUND", isGameCount)
                it.arguments = args
                arguments = args
            })
            setDraggable(false)
            setCanPullUp(false)
            setRetainInstance(true)
        }
        limitPanel?.show(supportFragmentManager, name)
    }

    /**
     * Returns true for every item, and only the home item does anything, which is finishing the
     * screen.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            finish()
        }
        return true
    }

    /**
     * The listener is removed before isChecked is set, so restoring the state from code does not
     * re-enter this handler and loop.
     */
    private fun bindSwitch(switch: COUISwitch, pkgName: String, isChecked: Boolean) {
        switch.setOnCheckedChangeListener(null)
        switch.isChecked = isChecked
        switch.setOnCheckedChangeListener { _, value ->
            val guardInfo = GuardDbHelper.getGuardInfo(switch.context)
            if (guardInfo != null && guardInfo.isAdmin) {
                if (!guardExceptionManager.handleUninstallException(this@TimeUsageDetailActivity)) {
                    appLimitViewModel.switchAppTimeLimit(pkgName, value, true)
                } else {
                    Logger2.warn(tag, "exception, not need call family guard.")
                }
                bindSwitch(switch, pkgName, !value)
            } else {
                // On the non-admin path the change is stored and applied now only if
                // needsVerification returns true. Otherwise it waits for request 1024 in
                // onActivityResult.
                isGuardPending = true
                pendingSwitchValue = value
                pendingPackage = pkgName
                if (PasswordVerifyActivity.needsVerification(this@TimeUsageDetailActivity)) {
                    saveSettingFromGuard()
                }
            }
        }
    }

    /**
     * Turning the switch on sets a limit when the current state already has a limit time, and
     * otherwise unlocks the app. Turning it off closes the limit. Statistics are uploaded after
     * each of these outcomes.
     */
    private fun saveSettingFromGuard() {
        if (pendingSwitchValue) {
            if (viewModel.limitStateLiveData.value?.hasLimitTime == true) {
                viewModel.setAppLimit(pendingPackage)
            } else {
                viewModel.unlockApp(pendingPackage)
            }
        } else {
            viewModel.closeAppLimit(pendingPackage)
        }
        AppLimitUtil.uploadAppLimitDynamicStatistics(TalreNixApp.getAppContext())
    }

    /**
     * Converts the guard status extras into showInfo arguments. A missing id becomes an empty
     * string, and missing numbers and flags become 0 or false.
     */
    private val melreLioReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            showInfo(
                id = CommonUtils.getStringExtraSafe(intent, "id") ?: "",
                status = CommonUtils.getIntExtraSafe(intent, "status", 0),
                interrupt = CommonUtils.getBooleanExtraSafe(intent, "alive", false),
                waitting = CommonUtils.getBooleanExtraSafe(intent, "waitting", false),
                pkgName = CommonUtils.getStringExtraSafe(intent, "package_name"),
                resultCode = CommonUtils.getIntExtraSafe(intent, "code", 0))
        }
    }

    /**
     * Reacts only when the broadcast id equals the searchKeyword stored by showInfo for status 2.
     * A match marks progress as loading, hides the popup and resets the round.
     */
    private val instructionReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            Logger2.debug(tag, "onReceive Reply: " + (CommonUtils.getStringExtraSafe(intent, "id") ?: "") + ", " + appLimitViewModel.searchKeyword)
            if (appLimitViewModel.searchKeyword == (CommonUtils.getStringExtraSafe(intent, "id") ?: "")) {
                appLimitViewModel.progressData.value = ViewState.loading()
                hideLimitPanel()
                appLimitViewModel.resetRound()
            }
        }
    }

    /**
     * Status 2 records the request id so that the instruction receiver can match it later.
     * Statuses 3, 5, 6 and 7 have an effect only when waitting is false, and only status 3 passes
     * its result code to the exception manager.
     */
    private fun showInfo(id: String, status: Int, interrupt: Boolean, waitting: Boolean, pkgName: String, resultCode: Int) {
        Logger2.debug(tag, "showInfo: $id $status $interrupt $waitting $pkgName $resultCode")
        if (status == 2) {
            appLimitViewModel.searchKeyword = id
        }
        // Statuses 3, 5, 6 and 7 end the pending guard request.
        if (!waitting && (status == 3 || status == 5 || status == 6 || status == 7)) {
            hideLimitPanel()
            if (status == 3) {
                guardExceptionManager.handleErrorCode(resultCode, this)
            }
        }
    }

    /**
     * Builds a new loading popup from the ViewModel's resultIndex and pendingRefresh, and its
     * result callback writes back into resultIndex, so that state survives the popup being
     * rebuilt. Retry resets the ViewModel and shows the popup again, exit finishes the screen, and
     * continue sets pendingRefresh.
     */
    private fun showGuardController() {
        guardController?.dismiss()
        val controller = LoadingPopupController(
            this,
            appLimitViewModel.resultIndex,
            appLimitViewModel.pendingRefresh
        ) { resultCode ->
            appLimitViewModel.resultIndex = resultCode
        }
        guardController = controller
        controller.setCallback(object : LoadingPopupController.Callback {
            override fun onRetry(controller: LoadingPopupController) {
                appLimitViewModel.resetRound()
                controller.dismiss()
                appLimitViewModel.resetToDefault()
                showGuardController()
            }

            override fun onExit(controller: LoadingPopupController) {
                controller.dismiss()
                finish()
            }

            override fun onContinue(controller: LoadingPopupController) {
                appLimitViewModel.pendingRefresh = true
            }
        })
        guardController?.show()
    }

    /**
     * Item info is reloaded each time the user returns from another activity, so that the data
     * reflects changes made there.
     */
    override fun onRestart() {
        super.onRestart()
        viewModel.refreshItemInfo()
    }

    private fun hideLimitPanel() {
        guardController?.dismiss()
    }

    /**
     * Receivers are unregistered first, so that no status broadcast can reach the popup while it
     * is being dismissed. The binding is unbound last.
     */
    override fun onDestroy() {
        super.onDestroy()
        unregisterReceivers()
        hideLimitPanel()
        guardExceptionManager.dismissAllDialogs()
        binding.unbind()
    }

    private fun registerReceivers() {
        LocalBroadcastManager.getInstance(this).registerReceiver(melreLioReceiver, IntentFilter("local.intent.aciton.FAMILY_GUARD_SETTING_STATUS"))
        LocalBroadcastManager.getInstance(this).registerReceiver(instructionReceiver, IntentFilter("local.intent.aciton.INSTRUCTION_STATUS"))
    }

    private fun unregisterReceivers() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(melreLioReceiver)
        LocalBroadcastManager.getInstance(this).unregisterReceiver(instructionReceiver)
    }

    /**
     * The exit transition is applied after super.finish(), so it covers every path that closes the
     * screen, including the up button and the popup's exit.
     */
    override fun finish() {
        super.finish()
        ScreenUtils.applyExitTransition(this)
    }

    /**
     * When the configuration changes, the chart view on each pager page is refreshed, but only
     * after the chart data has set an adapter.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // The chart view of each page's bound layout is refreshed. Pages without a binding are skipped.
        chartPage.usageChartContainer.adapter?.let { adapter ->
            (adapter as? ViewPagerAdapter)?.views?.forEach { view ->
                DataBindingUtil.getBinding<UsageChartBindingBase>(view)?.chartView?.refresh()
            }
        }
    }

    /**
     * On success, request 1024 either applies the pending switch change or opens the limit editor,
     * depending on isGuardPending. Request 256 re-reads the limit state.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                1024 -> {
                    if (isGuardPending) {
                        saveSettingFromGuard()
                    } else {
                        saveLimitSettings()
                    }
                }
                256 -> {
                    val pkg = viewModel.limitStateLiveData.value?.packageName
                    if (pkg != null) {
                        viewModel.refreshLimitState(pkg)
                    }
                }
            }
        } else if (resultCode == Activity.RESULT_CANCELED && requestCode == 1024) {
            val pkg = viewModel.limitStateLiveData.value?.packageName
            if (pkg != null) {
                viewModel.refreshLimitState(pkg)
            }
        }
    }

    /**
     * Moves a chart mark label down to the observed offset and shows it. Null and zero values are
     * ignored, so the mark stays hidden until a real offset arrives, and views without margin
     * params are left alone.
     */
    inner class MarkViewObserver(private val markView: View) : Observer<Float?> {
        override fun onChanged(value: Float?) {
            if (value == null || value == 0f) return
            (markView.layoutParams as? ViewGroup.MarginLayoutParams)?.let { params ->
                params.topMargin = value.toInt()
                markView.layoutParams = params
                markView.visibility = View.VISIBLE
            }
        }
    }

    companion object {
        /**
         * Does nothing for a null context. The item is wrapped in a bundle that is stored under
         * the same key onCreate uses for both the extra and the parcelable.
         */
        fun start(context: Context?, item: TimeUsageItemInfo) {
            context?.let { ctx ->
                val intent = Intent(ctx, TimeUsageDetailActivity::class.java)
                val bundle = Bundle()
                bundle.putParcelable("time_usage_info_key", item)
                intent.putExtra("time_usage_info_key", bundle)
                ctx.startActivity(intent)
            }
        }
    }
}
