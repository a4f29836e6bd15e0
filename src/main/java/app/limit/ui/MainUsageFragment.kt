/*
 * Shows screen-time usage as either a paged day chart or a paged week chart, with a row of three
 * category indicators and a list of apps below. dayShow and weekShow pick a view model, set type
 * to 0 (day) or 1 (week), register observers and ask the view model to load data. The chartData
 * observer builds one chart page per entry in a ViewPager, records each page's max, and reports
 * the selected page back through changeDayOrWeek. Day/week switches run fade animator sets kept in
 * fields, so each new switch cancels the one still running and onDestroyView cancels them all. A
 * popup picks whether the list shows currentAppList or currentTypeList.
 */
package app.limit.ui

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.res.Configuration
import android.graphics.Rect
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Interpolator
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.COUILinearLayoutManager
import androidx.recyclerview.widget.COUIRecyclerView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import app.databinding.CategoryScreenBinding
import app.databinding.ChartPageBindingBase
import app.databinding.UsageChartBindingBase
import app.disabledtime.UsageStatisticsViewModel
import app.disabledtime.UsageStatisticsViewModelImpl
import app.disabledtime.UsageSummaryViewModel
import app.disabledtime.ViewModelFlags
import app.statistics.UploadStatisticsHelper
import app.ui.settings.TimeUsageAdapter
import app.ui.settings.ViewPagerAdapter
import com.coloros.talrenix.TalreNixApp
import com.coloros.talrenix.R
import com.coloros.talrenix.model.TimeUsageItemInfo
import com.coloros.talrenix.module.main.view.MainActivity
import com.coloros.talrenix.view.CategoryIndicatorView
import com.coui.appcompat.cardlist.COUICardListHelper
import com.coui.appcompat.poplist.COUIPopupListWindow
import app.filter.ChartItem
import app.filter.UsageTimeValue
import com.oplus.timeusage.view.UsageChartView
import app.binding.visibility.ActivityRouter
import app.binding.visibility.FadeAnimations
import app.binding.visibility.NoOpAnimatorListener
import app.binding.visibility.ViewState
import display.FoldDisplayUtil
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import log.Logger2
import ui.popup.PopupMenuItem
import usage.ui.dpToPx
import usage.ui.getThemeColor
import usage.ui.layoutChartMarks

class MainUsageFragment : Fragment() {
    companion object {
        /**
         * Stores the type under the key that onCreate reads back; 0 selects the day chart and any
         * other value the week chart wherever type is checked.
         */
        fun newInstance(type: Int): MainUsageFragment {
            val fragment = MainUsageFragment()
            val bundle = Bundle().apply {
                putInt("show_usage_statistics_type_key", type)
            }
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Assigned in onCreateView, so it may only be touched from then until onDestroy unbinds it.
     */
    lateinit var binding: CategoryScreenBinding
    /**
     * Assigned by dayShow or weekShow; onResume checks isInitialized before using it.
     */
    lateinit var viewModel: UsageStatisticsViewModel

    /**
     * Animator sets for the day/week switch; each switch cancels the opposite set before building
     * its own, so two switches never run at once.
     */
    private var dayHideAnimatorSet: AnimatorSet? = null
    var weekAnimatorSet: AnimatorSet? = null
    private var weekHideAnimatorSet: AnimatorSet? = null
    var dayAnimatorSet: AnimatorSet? = null
    private var todayAnimator: ObjectAnimator? = null
    private var popup: COUIPopupListWindow? = null

    /**
     * Position of the checked popup item: 0 lists apps (currentAppList), any other value lists
     * categories (currentTypeList).
     */
    private var index = 0

    /**
     * Set to 2dp by dayShow and 13dp by weekShow.
     */
    private var chartTopPadding = 0

    /**
     * Set from the arguments in onCreate and overwritten by dayShow/weekShow; the chart getters
     * below are re-read on every access, so they follow it.
     */
    var type = 0
        private set

    /**
     * Both view models are scoped to the hosting activity, so the same instances are shared with
     * anything else asking the same activity for them.
     */
    private val activityViewModel by lazy {
        ViewModelProvider(activity as FragmentActivity).get(UsageSummaryViewModel::class.java)
    }
    private val weekViewModel by lazy {
        ViewModelProvider(activity as FragmentActivity).get(UsageStatisticsViewModelImpl::class.java)
    }

    /**
     * Popup entries; isVisible is used as the checked mark and is flipped by the click handler in
     * initDropdownUI.
     */
    private val data by lazy {
        val list: MutableList<PopupMenuItem> = ArrayList()
        list.add(PopupMenuItem(null, getString(R.string.screen_time_title), true, true, true))
        list.add(PopupMenuItem(null, getString(R.string.shows_all_apps), true, true))
        list
    }

    private val adapter by lazy {
        // A tap first reports the app's name and used time, then opens its detail screen.
        TimeUsageAdapter { itemInfo: TimeUsageItemInfo ->
            UploadStatisticsHelper.uploadSingleAppDetails(context, itemInfo.name, itemInfo.usedMills, "2")
            ActivityRouter.openTimeUsageDetail(context, itemInfo)
        }
    }

    private var observeOnce = true

    private val chartInterpolator: Interpolator by lazy { FadeAnimations.easeInInterpolator }

    /**
     * Re-evaluated on every access, so callers that keep the result keep the page of the type
     * current at that moment.
     */
    private val usageChartBinding: ChartPageBindingBase
        get() = if (type == 0) {
            binding.chartOverview.chartDay
        } else {
            binding.chartOverview.chartWeek
        }

    private val usageChartPager: ViewPager
        get() = if (type == 0) {
            binding.chartOverview.chartDay.usageChartContainer
        } else {
            binding.chartOverview.chartWeek.usageChartContainer
        }

    /**
     * Builds the fade-out for either page binding, despite the name; both animateToWeekChart and
     * showDayChart use it, and the caller's follow-up only runs if the fade finished.
     */
    private fun getDayHideAnimatorSet(
        usageChartBinding: ChartPageBindingBase,
        hiddenListener: Animator.() -> Unit): AnimatorSet? {
        val chartMarkGroup1 = usageChartBinding.usageChartXMarks.getChildViews()
        val hiddenViewGroup = arrayOf<View>(
            usageChartBinding.usageChart,
            usageChartBinding.usageTodayCard,
            usageChartBinding.usageChartYMarkMax,
            usageChartBinding.usageChartYMarkMedian,
            usageChartBinding.usageChartYMarkMin
        )
        return FadeAnimations.fadeOutTwoGroups(chartMarkGroup1, hiddenViewGroup, object : NoOpAnimatorListener() {
            // 如果动画被cancel了, 则不回调onAnimationEnd的hiddenListener
            // if this animation was canceled, onAnimationEnd' hiddenListener never be called
            private var isCanceled = false
            override fun onAnimationStart(animation: Animator) {
            }

            override fun onAnimationCancel(animation: Animator) {
                super.onAnimationCancel(animation)
                isCanceled = true
            }

            override fun onAnimationEnd(animation: Animator) {
                // The chart is set GONE even when the fade was canceled, so a canceled hide leaves
                // it gone until a show fade or showDayChart makes it visible again.
                usageChartBinding.usageChart.visibility = View.GONE
                if (!isCanceled) {
                    hiddenListener.invoke(animation)
                }
            }
        })
    }

    /**
     * Fade-in counterpart of getDayHideAnimatorSet over the same views; the chart is made visible
     * at the start so the fade can be seen.
     */
    private fun getDayShowAnimatorSet(
        usageChartBinding: ChartPageBindingBase,
    ): AnimatorSet? {
        val chartMarkGroup1 = usageChartBinding.usageChartXMarks.getChildViews()
        val visibleViewGroup = arrayOf<View>(
            usageChartBinding.usageChart,
            usageChartBinding.usageTodayCard,
            usageChartBinding.usageChartYMarkMax,
            usageChartBinding.usageChartYMarkMedian,
            usageChartBinding.usageChartYMarkMin
        )
        return FadeAnimations.fadeInTwoGroups(chartMarkGroup1, visibleViewGroup, object : NoOpAnimatorListener() {
            override fun onAnimationStart(animation: Animator) {
                usageChartBinding.usageChart.visibility = View.VISIBLE
            }

            override fun onAnimationEnd(animation: Animator) {
            }
        })
    }

    /**
     * Status 0 means loading and 1 means loaded; a null result or any other status does nothing.
     * On success the caller's follow-up runs before the root layout is shown and the activity's
     * loading state ends.
     */
    private fun onLoading(animated: Boolean, visibleListener: () -> Unit, result: ViewState<*>?) {
        when (result?.status) {
            0 -> {
                Logger2.debug("MainUsageFragment", "loading")
                // observeLoad defaults animated to false, and dayShow/weekShow call it without it,
                // so this path does not show the activity's loading view for them.
                if (animated) {
                    (activity as? MainActivity)?.showLoading()
                }
            }
            1 -> {
                Logger2.debug("MainUsageFragment", "success")
                visibleListener()
                binding.rootLayout.visibility = View.VISIBLE
                (activity as? MainActivity)?.finishLoading()
            }
        }
    }

    /**
     * The list to show is chosen by the popup index, not taken from t; t only decides whether the
     * header and footer are shown.
     */
    private fun onUsageListChanged(t: List<TimeUsageItemInfo>?) {
        if (index == 0) {
            adapter.submitList(viewModel.currentAppList)
        } else {
            adapter.submitList(viewModel.currentTypeList)
        }
        if (!t.isNullOrEmpty()) {
            binding.headerLayout.visibility
            binding.headerLayout.visibility = View.VISIBLE
            binding.footerLayout.visibility = View.VISIBLE
            COUICardListHelper.setItemCardBackground(binding.cardLayout, 4)
        } else {
            COUICardListHelper.setItemCardBackground(binding.cardLayout, 4)
            binding.footerLayout.visibility = View.GONE
            binding.headerLayout.visibility = View.GONE
        }
    }

    private fun onChartListEmpty(value: List<UsageTimeValue>?) {

    }

    /**
     * Gravity is passed as the indicator's position and is used only in its debug log. This runs
     * on every dayShow/weekShow because it comes before the early return in initObservers.
     */
    private fun observeCategories() {
        // 分类数据
        viewModel.firstTypeItem.observe(viewLifecycleOwner, CategoryIndicatorObserver(binding.categoryFirst, Gravity.START))
        viewModel.secondTypeItem.observe(viewLifecycleOwner, CategoryIndicatorObserver(binding.categorySecond, Gravity.CENTER))
        viewModel.thirdTypeItem.observe(viewLifecycleOwner, CategoryIndicatorObserver(binding.categoryThird, Gravity.END))
    }

    private fun initChartListObservers() {
        // Pager and today card are picked once from type, so the observer below keeps working on
        // the page it was registered for.
        val chartPager = usageChartPager
        val todayCard = if (type == 0) {
            binding.chartOverview.chartDay.usageTodayCard
        } else {
            binding.chartOverview.chartWeek.usageTodayCard
        }
        // Float form of the margin goes to each chart's style; the pager gets the whole-pixel form
        // further down.
        val pageMargin = if (type == 0) chartPager.resources.getDimension(R.dimen.chart_day_page_margin) else chartPager.resources.getDimension(R.dimen.chart_week_page_margin)
        // Each emission rebuilds every page from scratch: one chart per entry of origin, in order.
        viewModel.chartData.observe(viewLifecycleOwner) { origin ->
            val chartMaxList: MutableList<Int> = ArrayList()
            val chartCount = origin.size
            val chartUnit = getChartUnit()
            val chartViews: MutableList<View> = ArrayList()
            for (i in 0 until chartCount) {
                // Not attached to the pager here; ViewPagerAdapter receives the roots and the
                // pager places them.
                val chartViewBinding = UsageChartBindingBase.inflate(layoutInflater, chartPager, false)
                chartViewBinding.executePendingBindings()
                // x, y轴的点在chartView中绘制好后回调, 这里只需要定位好对应的x,y坐标即可
                val onMarksMeasured = { xCoordinates: List<Float>, yCoordinates: List<Float> ->
                    val target = if (type == 0) {
                        binding.chartOverview.chartDay
                    } else {
                        binding.chartOverview.chartWeek
                    }
                    layoutChartMarks(type, target, viewModel, xCoordinates, yCoordinates, chartPager)
                    FadeAnimations.fadeInViews(target.usageChartXMarks)
                }
                // True for the last two pages; with 7 entries, i = 5 and i = 6 are marked.
                val isLastPages = i >= chartCount - 2
                // Falls back to -1 when the pager has no context.
                val lineColor = chartPager.context?.getColor(2131099712) ?: -1
                chartViewBinding.chartView.setup(
                    UsageChartView.ChartData(origin[i], type = type),
                    UsageChartView.ChartStyle(pageMargin = pageMargin, unit = chartUnit),
                    UsageChartView.ChartAppearance(
                        isLastPages = isLastPages,
                        colors = UsageChartView.ChartColors(
                            ContextCompat.getColor(chartPager.context, 2131101331),
                            ContextCompat.getColor(chartPager.context, 2131101332),
                            ContextCompat.getColor(chartPager.context, 2131101333),
                            axisColor = ContextCompat.getColor(chartPager.context, 2131100103),
                            labelColor = getThemeColor(chartPager.context, 2130969031)
                        ),
                        lineColor = lineColor,
                        textColor = getThemeColor(chartPager.context, 2130969031)
                    ),
                    UsageChartView.ChartCallbacks(viewModel::roundToBucket, onMarksMeasured)
                )
                // Read right after setup; changeDayOrWeek later receives this value for whichever
                // page is selected.
                chartMaxList.add(chartViewBinding.chartView.max)
                val root = chartViewBinding.root
                chartViews.add(root)
            }
            val pagerAdapter = ViewPagerAdapter(chartViews)
            chartPager.adapter = pagerAdapter
            chartPager.pageMargin = if (type == 0) chartPager.resources.getDimensionPixelSize(R.dimen.chart_day_page_margin) else chartPager.resources.getDimensionPixelSize(R.dimen.chart_week_page_margin)
            val lastIndex = chartCount - 1
            // Keeps every page alive; with 7 pages the limit is 6, so swiping never re-creates a
            // chart.
            chartPager.offscreenPageLimit = lastIndex
            // Starts on the last page, the newest day or week.
            chartPager.currentItem = lastIndex
            // the week chart starts one page before the current week only the first time
            if (!ViewModelFlags.enabled && type == 1) {
                // Week-only first build: with 7 pages the pager moves to page 5, and the today
                // card appears so the user can jump to page 6. Once the flag is set, later builds
                // stay on the last page.
                val pager = usageChartPager
                val count = pager.adapter?.count ?: 0
                if (count >= 2) {
                    pager.currentItem = count - 2
                    todayCard.visibility = View.VISIBLE
                }
                ViewModelFlags.enabled = true
            }
            FadeAnimations.fadeInViews(chartPager)
            // With no pages the overview and footer are hidden and nothing else runs. Otherwise,
            // after 30ms the view model gets the current page's index and max; a day build then
            // shows the day chart without animation.
            lifecycleScope.launch {
                if (chartCount <= 0) {
                    binding.chartOverview.root.visibility = View.GONE
                    binding.footerLayout.visibility = View.GONE
                    return@launch
                }
                delay(30L)
                viewModel.changeDayOrWeek(chartPager.currentItem, chartMaxList[chartPager.currentItem])
                if (type == 0) {
                    showDayChart(false)
                }
            }
            chartPager.setPageTransformer(true, ViewPagerAdapter.FadePageTransformer(chartInterpolator))
            // The pager survives rebuilds, so listeners from an earlier emission are cleared to
            // avoid reporting each page change twice.
            chartPager.clearOnPageChangeListeners()
            chartPager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
                override fun onPageSelected(position: Int) {
                    // dayChanging is set by the today card's click handler during its silent jump,
                    // so that jump is neither reported nor sent to the view model.
                    if (viewModel.dayChanging) {
                        Logger2.warn("MainUsageFragment", "click today or this week btn")
                        return
                    }
                    if (type == 0) {
                        UploadStatisticsHelper.uploadDayStatistics(TalreNixApp.getAppContext())
                    } else if (type == 1) {
                        UploadStatisticsHelper.uploadWeekStatistics(TalreNixApp.getAppContext())
                    }
                    // The today card jumps to the last page, so it is hidden only there.
                    todayCard.visibility = if (position == pagerAdapter.count - 1) View.INVISIBLE else View.VISIBLE
                    // Guards against a position with no recorded max.
                    if (chartMaxList.size > position) {
                        viewModel.changeDayOrWeek(position, chartMaxList[position])
                    }
                }
            })
        }
    }

    /**
     * Captures the page binding once, so these observers keep writing into the page that matched
     * type when they were registered.
     */
    private fun observeLabels() {
        // 图表相关内容 chart: labels, progressMarks, etc.
        val target = usageChartBinding
        viewModel.monthlyLabel.observe(viewLifecycleOwner) {
            setMaxLabel(target, it)
        }
        viewModel.weeklyLabel.observe(viewLifecycleOwner) {
            setMedianLabel(target, it)
        }
        viewModel.dailyLabel.observe(viewLifecycleOwner) {
            setMinLabel(target, it)
        }

        viewModel.dayProgress.observe(viewLifecycleOwner, MarkViewObserver(target.usageChartYMarkMax))
        viewModel.weekProgress.observe(viewLifecycleOwner, MarkViewObserver(target.usageChartYMarkMedian))
    }

    /**
     * A tag is set by MarkViewObserver only after a nonzero offset has placed the mark, so text
     * that arrives first stays hidden until positioned; whichever of the two arrives second shows
     * the mark.
     */
    private fun setMaxLabel(target: ChartPageBindingBase, it: String?) {
        target.usageChartYMarkMax.text = it
        if (target.usageChartYMarkMax.tag != null) {
            FadeAnimations.fadeInViews(target.usageChartYMarkMax)
            target.usageChartYMarkMax.visibility = View.VISIBLE
        }
    }

    /**
     * Same reveal rule as setMaxLabel, applied to the median mark.
     */
    private fun setMedianLabel(target: ChartPageBindingBase, it: String?) {
        target.usageChartYMarkMedian.text = it
        if (target.usageChartYMarkMedian.tag != null) {
            FadeAnimations.fadeInViews(target.usageChartYMarkMedian)
            target.usageChartYMarkMedian.visibility = View.VISIBLE
        }
    }

    /**
     * Unlike the max and median marks, the min label is shown on every update without waiting for
     * a position.
     */
    private fun setMinLabel(target: ChartPageBindingBase, it: String?) {
        FadeAnimations.fadeInViews(target.usageChartYMarkMin)
        target.usageChartYMarkMin.visibility = View.VISIBLE
        FadeAnimations.setTextWithAnim(target.usageChartYMarkMin, it)
    }

    /**
     * Builds the popup once; the same window is reused by every click on contentLayout.
     */
    private fun initDropdownUI() {
        val popupList = COUIPopupListWindow(context)
        popupList.setItemList(data)
        popupList.setDismissTouchOutside(true)
        popupList.setOnItemClickListener { _, _, position, _ ->
            val item = data[position]
            // Nothing changes when the already-checked item is clicked again. Example: index 0 is
            // checked and item 1 is clicked, so item 1 is checked, item 0 is unchecked, index
            // becomes 1 and the category list is submitted.
            if (index != position || !item.isVisible) {
                item.isVisible = !item.isVisible

                // uncheck the previously selected item and switch to the new one
                if (index != position) {
                    val size = data.size
                    // Bounds check on the old index; if it fails, index is not updated.
                    if (index >= 0 && index < size) {
                        data[index].isVisible = false
                        index = position
                    }
                }

                if (index == 0) {
                    adapter.submitList(viewModel.currentAppList)
                } else {
                    adapter.submitList(viewModel.currentTypeList)
                }
            }

            // The title and dismissal run for every click, including repeats of the checked item.
            binding.selectedTitle.text = data[position].title
            if (popup?.isShowing == true) {
                binding.expandArrow.setExpanded(false)
                popup?.dismiss()
            }
        }
        // Also covers a dismissal by touching outside, so the arrow never stays expanded.
        popupList.setOnDismissListener {
            binding.expandArrow.setExpanded(false)
        }
        popup = popupList

        binding.contentLayout.setOnClickListener {
            binding.expandArrow.setExpanded(true)
            popup?.setAnchorView(it)
            popup?.show()
        }
    }

    /**
     * Each view model gets its observers only once: a later dayShow/weekShow on the same view
     * model returns here and only re-registers the category observers.
     */
    private fun initObservers() {
        observeCategories()
        if (viewModel.chartData.hasObservers()) {
            return
        }
        viewModel.topAppItemsData.observe(viewLifecycleOwner) { t -> onUsageListChanged(t) }
        if (!viewModel.statisticList.hasActiveObservers()) {
            viewModel.statisticList.observe(viewLifecycleOwner) { value -> onChartListEmpty(value) }
        }
        initChartListObservers()
        observeLabels()
    }

    private fun initView() {
        // jump to the page before the last one first, then back to the last page
        val onClickListener = View.OnClickListener {
            val pager = usageChartPager
            val pagerAdapter = pager.adapter
            if (pagerAdapter != null) {
                if (pager.currentItem != pagerAdapter.count - 2) {
                    viewModel.dayChanging = true
                    pager.setCurrentItem(pagerAdapter.count - 2, false)
                    lifecycleScope.launch {
                        delay(50L)
                        viewModel.dayChanging = false
                        pager.currentItem = pagerAdapter.count - 1
                    }
                } else {
                    viewModel.dayChanging = false
                    pager.currentItem = pagerAdapter.count - 1
                }
            }
        }

        // One listener serves both today cards, because it always acts on the pager of the current
        // type.
        binding.chartOverview.chartDay.usageTodayCard.setText(R.string.action_taken_today_screenshot)
        binding.chartOverview.chartDay.usageTodayCard.setOnClickListener(onClickListener)
        binding.chartOverview.chartWeek.usageTodayCard.setText(R.string.action_taken_this_week_screenshot)
        binding.chartOverview.chartWeek.usageTodayCard.setOnClickListener(onClickListener)

        val chartDayLayoutParams = binding.chartOverview.chartDay.usageChartContainer
            .layoutParams as ViewGroup.MarginLayoutParams
        chartDayLayoutParams.setMarginStart(dpToPx(16))
        binding.chartOverview.chartDay.usageChartContainer.layoutParams = chartDayLayoutParams

        val chartWeekLayoutParams = binding.chartOverview.chartWeek.usageChartContainer
            .layoutParams as ViewGroup.MarginLayoutParams
        chartWeekLayoutParams.setMarginStart(dpToPx(16))
        binding.chartOverview.chartWeek.usageChartContainer.layoutParams = chartWeekLayoutParams

        // Same height that showDayChart restores on the day chart.
        val mWeekChartContainerLayoutParams = binding.chartOverview.chartWeek.usageChart.layoutParams
        mWeekChartContainerLayoutParams.height = dpToPx(135)
        binding.chartOverview.chartWeek.usageChart.layoutParams = mWeekChartContainerLayoutParams

        binding.recyclerView.apply {
            layoutManager = COUILinearLayoutManager(context, RecyclerView.VERTICAL, false)
            FoldDisplayUtil.applyFoldMode(this, false)
            adapter = this@MainUsageFragment.adapter
            // Adds a bottom offset after the last item only, on top of the divider spacing.
            addItemDecoration(object : COUIRecyclerView.COUIDividerItemDecoration(requireActivity()) {
                override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                    super.getItemOffsets(outRect, view, parent, state)
                    if (parent.getChildLayoutPosition(view) == this@MainUsageFragment.adapter.itemCount - 1) {
                        outRect.bottom = this@apply.resources.getDimensionPixelOffset(R.dimen.margin_bottom_offset)
                    }
                }
            })
            ViewCompat.setNestedScrollingEnabled(this, false)
        }

        initDropdownUI()
    }

    /**
     * Places a Y-axis mark from a progress value used as a top margin in pixels; null and 0 are
     * ignored. Example: 42.7 gives a 42px top margin. The tag marks the view as positioned; the
     * label setters read it so a mark is only revealed once it has both text and a position.
     */
    inner class MarkViewObserver(private val markView: TextView) :
        Observer<Float?> {
        override fun onChanged(t: Float?) {
            if (t != null) {
                val progressTemp = t.toFloat()
                if (t == 0f) {
                    return
                }
                val markLayoutParams = markView.layoutParams as? ViewGroup.MarginLayoutParams
                if (markLayoutParams != null) {
                    markLayoutParams.topMargin = t.toInt()
                    markView.layoutParams = markLayoutParams
                }
                // 借用tag判断是否可显示, 省去一个标志位
                markView.tag = progressTemp.toString()

                // markView如果没有text, 不应显示; 如果已经有text, 则设为可见状态且执行动画
                val markText = markView.text
                if (!markText.isNullOrEmpty()) {
                    FadeAnimations.fadeInViews(markView)
                    markView.visibility = View.VISIBLE
                }
            }
        }
    }

    /**
     * Shows or hides one category indicator. A non-null item updates the view, animating only if
     * it is already shown; an indicator that was invisible fades in 180ms later and becomes
     * visible when that fade starts. A null item fades it out and leaves it INVISIBLE, which is
     * the state the next non-null update checks for.
     */
    inner class CategoryIndicatorObserver(
        private val mIndicatorView: CategoryIndicatorView,
        private val position: Int,
    ) : Observer<ChartItem?> {
        override fun onChanged(t: ChartItem?) {
            val fontScale = resources.configuration.fontScale
            if (t != null) {
                Logger2.debug(
                    "MainUsageFragment",
                    "updateIndicator: $position, ${t.categoryName}, ${t.timeText}"
                )
                mIndicatorView.setup(t, mIndicatorView.visibility != View.INVISIBLE)
                if (mIndicatorView.visibility == View.INVISIBLE) {
                    lifecycleScope.launch {
                        delay(180L)
                        FadeAnimations.fadeInViews(mIndicatorView, listener = object : NoOpAnimatorListener() {
                            override fun onAnimationEnd(animation: Animator) {
                            }

                            override fun onAnimationStart(animation: Animator) {
                                mIndicatorView.visibility = View.VISIBLE
                            }
                        })
                    }
                }
            } else {
                lifecycleScope.launch {
                    FadeAnimations.fadeOutViews(mIndicatorView, listener = object : NoOpAnimatorListener() {
                        override fun onAnimationEnd(animation: Animator) {
                            mIndicatorView.visibility = View.INVISIBLE
                        }

                        override fun onAnimationStart(animation: Animator) {
                        }
                    })
                }
            }
        }
    }

    /**
     * Switches from day to week. The day page fades out; only if that fade is not canceled does
     * the week page replace it, the content scroll to the top, the today-card text change and the
     * week fade-in start. Sets are kept in fields so showDayChart or onDestroyView can cancel
     * them.
     */
    fun animateToWeekChart() {
        weekHideAnimatorSet?.cancel()
        dayAnimatorSet?.cancel()
        val dayUsageChartBinding = binding.chartOverview.chartDay
        dayHideAnimatorSet = getDayHideAnimatorSet(dayUsageChartBinding) {
            val weekBinding = binding.chartOverview.chartWeek
            weekBinding.root.visibility = View.VISIBLE
            binding.chartOverview.chartDay.root.visibility = View.INVISIBLE
            animContentToPageTop()
            FadeAnimations.setTextWithAnim(weekBinding.usageTodayCard, getString(R.string.action_taken_this_week_screenshot))
            weekAnimatorSet = getDayShowAnimatorSet(weekBinding)
        }
    }

    // day chart values use one hour as unit, the week chart has none
    fun getChartUnit(): Int? = if (type == 0) 3600000 else null

    /**
     * Registers on resultState each time it is called; dayShow/weekShow call it only when data is
     * not yet loaded.
     */
    private fun observeLoad(animated: Boolean = false, visibleListener: () -> Unit) {
        viewModel.resultState.observe(viewLifecycleOwner) {
            onLoading(animated, visibleListener, it)
        }
    }

    /**
     * Cancels a scroll still running before starting a new 400ms scroll of the page to the top.
     */
    private fun animContentToPageTop() {
        todayAnimator?.cancel()
        val scrollView = binding.maxHeightScrollview
        val animator = ObjectAnimator.ofInt(scrollView, "scrollY", scrollView.scrollY, 0)
        animator.interpolator = FadeAnimations.easeOutInterpolator
        animator.duration = 400L

        // scroll again after the animation in case the content is still not at the top
        animator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animator: Animator) {}

            override fun onAnimationCancel(animator: Animator) {}

            override fun onAnimationRepeat(animator: Animator) {}

            override fun onAnimationEnd(animator: Animator) {
                lifecycleScope.launch {
                    delay(16L)
                    if (scrollView.scrollY > 0) {
                        scrollView.scrollTo(0, 0)
                    }
                }
            }
        })
        animator.start()
        todayAnimator = animator
    }

    /**
     * Switches to the day page. The week page is hidden at once; when animated, its charts still
     * fade out and the day fade-in starts only if that fade finished. Without animation the day
     * chart and its marks fade in right away and the axis labels are reset.
     */
    fun showDayChart(animated: Boolean) {
        // 如果之前的动画还没有结束, 则将其强制关闭
        dayHideAnimatorSet?.cancel()
        weekAnimatorSet?.cancel()

        val weekUsageChartBinding = binding.chartOverview.chartWeek
        weekUsageChartBinding.root.visibility = View.INVISIBLE

        if (animated) {
            weekHideAnimatorSet = getDayHideAnimatorSet(weekUsageChartBinding) {
                val dayBinding = binding.chartOverview.chartDay
                animContentToPageTop()
                FadeAnimations.setTextWithAnim(dayBinding.usageTodayCard, getString(R.string.action_taken_today_screenshot))
                dayAnimatorSet = getDayShowAnimatorSet(dayBinding)
            }
        } else {
            // no animation but also need to gone the container which will be moved out
            weekUsageChartBinding.usageChart.visibility = View.GONE
        }

        binding.chartOverview.chartDay.run {
            root.visibility = View.VISIBLE

            // 还原高度到初始状态
            usageChart.layoutParams.apply {
                // Restores the starting 135dp height.
                height = dpToPx(135)
                usageChart.layoutParams = this
            }

            if (!animated) {
                animContentToPageTop()
                FadeAnimations.fadeInViews(usageChart, usageChartYMarkMedian, usageChartYMarkMax)
                usageChart.visibility = View.VISIBLE
                usageChartYMarkMedian.setText(R.string.lbl_this_day)
                usageChartYMarkMax.setText(R.string.lbl_today_time)
            }
        }
    }

    fun dayShow(animated: Boolean = true) {
        // viewModel and type must be set before initObservers, because the observers and the chart
        // getters read both.
        viewModel = activityViewModel
        binding.setViewModel(viewModel)
        type = 0
        chartTopPadding = dpToPx(2)
        initObservers()
        viewModel.loadData(type)

        // Already loaded data switches at once; otherwise the switch waits for the success status
        // in onLoading.
        if (viewModel.resultState.value?.status == 1) {
            showDayChart(animated)
        } else {
            observeLoad { showDayChart(animated) }
        }
    }

    fun weekShow() {
        // Week counterpart of dayShow, using the statistics view model and the week page.
        viewModel = weekViewModel
        binding.setViewModel(viewModel)
        type = 1
        chartTopPadding = dpToPx(13)
        initObservers()
        viewModel.loadData(type)

        if (viewModel.resultState.value?.status == 1) {
            animateToWeekChart()
        } else {
            observeLoad { animateToWeekChart() }
        }
    }

    /**
     * The binding already exists from onCreateView. initView must run before dayShow/weekShow,
     * which assign viewModel, and the status check below reads viewModel. The root layout stays
     * gone until loading succeeds, and onLoading shows it then.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        binding.setPresenter(this)
        initView()
        if ((activity as? MainActivity)?.selectedType == 1) {
            weekShow()
        } else {
            dayShow(false)
        }

        if (viewModel.resultState.value?.status == 1) {
            binding.rootLayout.visibility = View.VISIBLE
        } else {
            binding.rootLayout.visibility = View.GONE
        }
    }

    /**
     * Walks every page view of both pagers and refreshes the ones that are UsageChartView, so
     * charts redraw after a configuration change.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        Logger2.debug("MainUsageFragment", "onConfigurationChanged")
        binding.chartOverview.chartDay.usageChartContainer.adapter?.let { pagerAdapter ->
            (pagerAdapter as? ViewPagerAdapter)?.views?.forEach {
                (it as? UsageChartView)?.refresh()
            }
        }
        binding.chartOverview.chartWeek.usageChartContainer.adapter?.let { pagerAdapter ->
            (pagerAdapter as? ViewPagerAdapter)?.views?.forEach {
                (it as? UsageChartView)?.refresh()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Missing arguments fall back to 0, the day chart.
        type = arguments?.getInt("show_usage_statistics_type_key") ?: 0
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Fills the lateinit binding; observers elsewhere are tied to viewLifecycleOwner, while
        // the binding's own owner is the fragment.
        binding = CategoryScreenBinding.inflate(inflater, container, false)
        binding.lifecycleOwner = this
        observeOnce = true
        return binding.root
    }

    override fun onDestroy() {
        super.onDestroy()
        binding.unbind()
    }

    /**
     * Cancels every running animation so no callback touches views after they are gone.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        dayHideAnimatorSet?.cancel()
        weekHideAnimatorSet?.cancel()
        dayAnimatorSet?.cancel()
        weekAnimatorSet?.cancel()
        todayAnimator?.cancel()
    }

    override fun onResume() {
        super.onResume()
        Logger2.i("MainUsageFragment", "MainUsageFragment ${hashCode()}onResume()")
        // Reloads the current type's data only once a view model has been assigned.
        if (::viewModel.isInitialized) {
            viewModel.refreshData(type)
        }
    }
}
