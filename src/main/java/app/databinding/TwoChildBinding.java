package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class TwoChildBinding extends ViewDataBinding {
    @NonNull
    public final SwitchLimitTimeStateBinding switchPanel;
    @NonNull
    public final SingleTextBinding chartPanel;

    protected TwoChildBinding(Object _bindingComponent, View _root, int _localFieldCount,
        @NonNull SwitchLimitTimeStateBinding switchPanel, @NonNull SingleTextBinding chartPanel) {
        super(_bindingComponent, _root, _localFieldCount);
        this.switchPanel = switchPanel;
        this.chartPanel = chartPanel;
    }

}
