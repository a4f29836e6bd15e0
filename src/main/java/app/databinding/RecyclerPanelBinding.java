/*
 * Abstract binding holding a nested SwitchLimitTimeStateBinding for an included layout, plus a
 * RecyclerView. SwitchLimitBinding registers the nested binding as contained and forwards rebinds
 * and invalidation to it.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

public abstract class RecyclerPanelBinding extends ViewDataBinding {
    @NonNull
    public final SwitchLimitTimeStateBinding switchPanel;
    @NonNull
    public final RecyclerView recyclerView;

    protected RecyclerPanelBinding(Object _bindingComponent, View _root, int _localFieldCount,
        @NonNull SwitchLimitTimeStateBinding switchPanel, @NonNull RecyclerView recyclerView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.switchPanel = switchPanel;
        this.recyclerView = recyclerView;
    }
}
