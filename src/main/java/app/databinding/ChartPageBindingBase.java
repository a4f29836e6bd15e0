package app.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;
import androidx.viewpager.widget.ViewPager;

import app.disabledtime.UsageViewModel;

import com.coloros.talrenix.view.NoDefStyleAttrButton;
import com.oplus.timeusage.view.ChartMarkXView;

/**
 * Base for the chart page layout. Its views are final fields assigned once in the constructor, and
 * view-model handling is left to the subclass.
 */
public abstract class ChartPageBindingBase extends ViewDataBinding {
    public final FrameLayout chartContainer;
    public final ChartMarkXView chartMarkX;
    public final TextView dayLabel;
    public final FrameLayout emptyContainer;
    public final NoDefStyleAttrButton shareButton;
    public final TextView summaryText;
    public final TextView timeLabel;
    public final TextView titleText;
    public final ViewPager viewPager;
    /**
     * This is set through setViewModel and may be null.
     */
    protected UsageViewModel viewModel;

    protected ChartPageBindingBase(Object bindingComponent, View root, int localFieldCount,
                                   TextView titleText, FrameLayout chartContainer, ViewPager viewPager,
                                   ChartMarkXView chartMarkX, TextView timeLabel, TextView dayLabel,
                                   TextView summaryText, FrameLayout emptyContainer, NoDefStyleAttrButton shareButton) {
        super(bindingComponent, root, localFieldCount);
        this.titleText = titleText;
        this.chartContainer = chartContainer;
        this.viewPager = viewPager;
        this.chartMarkX = chartMarkX;
        this.timeLabel = timeLabel;
        this.dayLabel = dayLabel;
        this.summaryText = summaryText;
        this.emptyContainer = emptyContainer;
        this.shareButton = shareButton;
    }

    /**
     * The shown implementation also sets a dirty bit and requests a rebind. Storing the model
     * alone would leave the title stale.
     */
    public abstract void setViewModel(UsageViewModel viewModel);
}
