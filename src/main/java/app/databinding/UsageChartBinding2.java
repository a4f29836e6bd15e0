/*
 * Binds the chart item layout, whose root is the chart view itself and which has no variables or
 * observed fields. The constructor passes the root as chartView and clears its tag;
 * executeBindings only resets dirtyFlags.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.oplus.timeusage.view.UsageChartView;

public class UsageChartBinding2 extends UsageChartBindingBase {

    private static final ViewDataBinding.IncludedLayouts INCLUDES;
    private static final SparseIntArray VIEW_IDS;

    static {
        INCLUDES = null;
        // No includes and no id lookups: only the root is mapped, so mapBindings gets an array
        // size of 1.
        VIEW_IDS = null;
    }

    private long dirtyFlags;

    public UsageChartBinding2(androidx.databinding.DataBindingComponent bindingComponent, View view) {
        this(bindingComponent, view, ViewDataBinding.mapBindings(bindingComponent, view, 1, INCLUDES, VIEW_IDS));
    }

    private UsageChartBinding2(androidx.databinding.DataBindingComponent bindingComponent, View view, Object[] bindings) {
        // Position 0 is the root, so chartView and the layout root are the same view.
        super(bindingComponent, view, 0, (UsageChartView) bindings[0]);
        this.dirtyFlags = -1;
        this.chartView.setTag(null);
        setRootTag(view);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // The one dirty bit; it stays set until the first binding pass.
            this.dirtyFlags = 1;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.dirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            this.dirtyFlags = 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // This layout declares no variables.
        return false;
    }
}
