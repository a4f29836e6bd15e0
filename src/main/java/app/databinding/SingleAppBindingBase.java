/*
 * Holds the included use-count binding as a public final field, so callers can reach its views
 * through this binding.
 */
package app.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

public abstract class SingleAppBindingBase extends ViewDataBinding {
    public final SummaryTextBinding useCountItem;

    protected SingleAppBindingBase(Object bindingComponent, View root, int localFieldCount,
                                   SummaryTextBinding useCountItem) {
        super(bindingComponent, root, localFieldCount);
        this.useCountItem = useCountItem;
    }
}
