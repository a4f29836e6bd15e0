/*
 * Holds the chart view and offers static inflate methods that return the binding for the chart
 * item layout. The short overload fills in DataBindingUtil's default component and delegates to
 * the long one, which casts the library's result to this type.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.ViewDataBinding;

import com.coloros.talrenix.R;
import com.oplus.timeusage.view.UsageChartView;

/**
 * Base for listitem_chart_view, whose only held view is the chart.
 */
public abstract class UsageChartBindingBase extends ViewDataBinding {
    public final UsageChartView chartView;

    protected UsageChartBindingBase(Object bindingComponent, View root, int localFieldCount,
                                    UsageChartView chartView) {
        super(bindingComponent, root, localFieldCount);
        // Final, so the chart view is fixed for the life of the binding.
        this.chartView = chartView;
    }

    public static UsageChartBindingBase inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static UsageChartBindingBase inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, Object bindingComponent) {
        return (UsageChartBindingBase) ViewDataBinding.inflateInternal(inflater, R.layout.listitem_chart_view, root, attachToRoot, bindingComponent);
    }
}
