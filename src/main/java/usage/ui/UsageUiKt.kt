/*
 * UI helpers for the usage chart screen: chart mark placement, toolbar menu wiring, theme color
 * lookup and a null-to-false Boolean default. layoutChartMarks reads the window positions of the
 * outer view, the x-mark view and the empty container, and hands them to ChartMarkHelper. It then
 * applies what ChartMarkHelper's callbacks return: x marks go to the x-mark view with the weekday
 * labels for the selected index, and y results go into the view model.
 */
package usage.ui

import android.content.Context
import android.view.View
import app.databinding.ChartPageBindingBase
import app.disabledtime.UsageViewModel
import chart.ChartMarkHelper
import com.coloros.talrenix.R
import com.coui.appcompat.toolbar.COUIToolbar
import theme.ThemeUtils

// Positions the x and y chart marks relative to the outer view's location in the window.
fun layoutChartMarks(
    selectedIndex: Int,
    markBinding: ChartPageBindingBase,
    viewModel: UsageViewModel,
    xCoordinates: List<Float>,
    yCoordinates: List<Float>,
    outerView: View
) {
    // getLocationInWindow writes the window x into index 0 and y into index 1.
    val outerViewCoordinates = IntArray(2).apply { outerView.getLocationInWindow(this) }
    val outerViewTop = outerViewCoordinates[0].toFloat()
    val outerViewBottom = outerViewCoordinates[1].toFloat()

    val weeklyBarChartView = markBinding.usageChartXMarks
    val barChartCoordinates = IntArray(2).apply { weeklyBarChartView.getLocationInWindow(this) }
    val barChartTop = barChartCoordinates[0].toFloat()
    ChartMarkHelper.calculateXMarks(
        xCoordinates,
        outerView.width,
        outerViewTop,
        barChartTop,
        selectedIndex
    ) { xCoordinateList, markArray ->
        weeklyBarChartView.setMarks(
            viewModel.getWeekdayLabels(selectedIndex),
            null,
            xCoordinateList,
            markArray,
            selectedIndex
        )
    }

    val timeList = markBinding.emptyContainer
    val timeListSpecs = IntArray(2).apply { timeList.getLocationInWindow(this) }
    val timeListBottom = timeListSpecs[1].toFloat()
    // measuredHeight is zero until the view has gone through a measure pass.
    val timeLabelViewHeight = markBinding.usageChartYMarkMax.measuredHeight
    ChartMarkHelper.calculateYMarks(
        yCoordinates,
        outerViewBottom,
        timeListBottom,
        timeLabelViewHeight
    ) { markY, markTime ->
        viewModel.dayProgress.value = markY
        viewModel.weekProgress.value = markTime
    }
}

fun COUIToolbar.setupToolbar(
    toolbarTitle: String?,
    onLeftClick: () -> Unit,
    onRightClick: () -> Unit
) {
    toolbarTitle?.let { title = it }
    inflateMenu(R.menu.menu_usage_month_detail_board_toolbar)
    // Returning true marks the menu click as handled.
    menu.findItem(R.id.menu_item_time_left).setOnMenuItemClickListener { onLeftClick.invoke(); true }
    menu.findItem(R.id.menu_item_time_right).setOnMenuItemClickListener { onRightClick.invoke(); true }
}

fun getThemeColor(context: Context, id: Int): Int = ThemeUtils.getAttrColor(context, id, 0)

/**
 * A null receiver counts as false.
 */
fun Boolean?.orFalse() = this ?: false
