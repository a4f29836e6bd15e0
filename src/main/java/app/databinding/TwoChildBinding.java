/*
 * Abstract binding with no direct view fields: it holds two nested bindings for included layouts,
 * a SwitchLimitTimeStateBinding and a SingleTextBinding. Its protected constructor stores them
 * after passing the first three arguments to ViewDataBinding.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class TwoChildBinding extends ViewDataBinding {
    @NonNull
    public final SwitchLimitTimeStateBinding limitTimeState;
    @NonNull
    public final SingleTextBinding chartPanel;

    protected TwoChildBinding(Object _bindingComponent, View _root, int _localFieldCount,
        @NonNull SwitchLimitTimeStateBinding limitTimeState, @NonNull SingleTextBinding chartPanel) {
        super(_bindingComponent, _root, _localFieldCount);
        this.limitTimeState = limitTimeState;
        this.chartPanel = chartPanel;
    }

}
