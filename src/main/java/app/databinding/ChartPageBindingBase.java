/*
 * Holds the chart page's views as public final fields, plus the current UsageViewModel, and leaves
 * setViewModel to the subclass that does the binding. The constructor takes the views by position
 * and stores each one in its field, so a caller must follow the parameter order, which differs
 * from the order the fields are declared in.
 */
package app.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;
import androidx.viewpager.widget.ViewPager;

import app.disabledtime.UsageViewModel;

import com.coloros.talrenix.view.NoDefStyleAttrButton;
import com.oplus.timeusage.view.ChartMarkXView;

public abstract class ChartPageBindingBase extends ViewDataBinding {
    public final FrameLayout usageChart;
    public final ChartMarkXView usageChartXMarks;
    public final TextView usageChartYMarkMedian;
    public final FrameLayout emptyContainer;
    public final NoDefStyleAttrButton usageTodayCard;
    public final TextView summaryText;
    public final TextView usageChartYMarkMax;
    public final TextView titleText;
    public final TextView usageChartYMarkMin;
    public final ViewPager usageChartContainer;
    /**
     * Protected so that the subclass's executeBindings can read it. It changes only through
     * setViewModel.
     */
    protected UsageViewModel viewModel;

    protected ChartPageBindingBase(Object bindingComponent, View root, int localFieldCount,
                                   TextView titleText, FrameLayout usageChart, ViewPager usageChartContainer,
                                   ChartMarkXView usageChartXMarks, TextView usageChartYMarkMax, TextView usageChartYMarkMedian,
                                   TextView summaryText, FrameLayout emptyContainer, NoDefStyleAttrButton usageTodayCard,
                                   TextView usageChartYMarkMin) {
        // localFieldCount tells the library base how many observable slots to reserve for this
        // binding.
        super(bindingComponent, root, localFieldCount);
        this.titleText = titleText;
        this.usageChartYMarkMin = usageChartYMarkMin;
        this.usageChart = usageChart;
        this.usageChartContainer = usageChartContainer;
        this.usageChartXMarks = usageChartXMarks;
        this.usageChartYMarkMax = usageChartYMarkMax;
        this.usageChartYMarkMedian = usageChartYMarkMedian;
        this.summaryText = summaryText;
        this.emptyContainer = emptyContainer;
        this.usageTodayCard = usageTodayCard;
    }

    public abstract void setViewModel(UsageViewModel viewModel);
}
