/*
 * Abstract binding for a panel with two chart sub-bindings, for day and week, and three text
 * views. bindData is the setter for its UsageViewModel; the implementation stores the model in
 * data and pushes it to both charts and all three texts.
 */
package app.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import app.disabledtime.UsageViewModel;

public abstract class DualChartBinding extends ViewDataBinding {

    public final ChartPageBindingBase chartDay;

    public final ChartPageBindingBase chartWeek;

    public final TextView label;

    public final TextView value;

    public final TextView summary;

    /**
     * Written by bindData in the implementation and null until the first call.
     */
    protected UsageViewModel data;

    protected DualChartBinding(Object bindingComponent, View root, int localFieldCount, ChartPageBindingBase chartDay, ChartPageBindingBase chartWeek, TextView label, TextView value, TextView summary)
    {
        super(bindingComponent, root, localFieldCount);
        this.chartDay = chartDay;
        this.chartWeek = chartWeek;
        this.label = label;
        this.value = value;
        this.summary = summary;
    }

    public abstract void bindData(UsageViewModel item);

}
