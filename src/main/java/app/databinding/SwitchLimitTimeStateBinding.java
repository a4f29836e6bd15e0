/*
 * Wires the three views of the limit switch row to one LimitState variable. The constructor looks
 * the views up by id through VIEW_IDS and queues a first pass. setState and invalidateAll set the
 * dirty flag and schedule a rebind, and executeBindings clears the flag and copies the state's
 * texts into the title and the hint. The switch widget is exposed to callers but is not written by
 * this binding.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.coloros.talrenix.R;
import com.coui.appcompat.couiswitch.COUISwitch;

/**
 * Binding for listitem_switch_limit_time_state, the limit switch row included by the app limit
 * screens: a title, a hint under it and the switch. Its one variable, the limit state, gives the
 * title and the hint their texts: the title reads the limit's text while the limit is on.
 */
public class SwitchLimitTimeStateBinding extends ViewDataBinding {

    @NonNull
    public final TextView limitTimeTitle;
    @NonNull
    public final TextView hint;
    @NonNull
    public final COUISwitch limitTimeSwitchWidget;

    /**
     * Maps each view's resource id to its slot in the array that mapBindings returns; slot 0 is
     * the root.
     */
    private static final SparseIntArray VIEW_IDS;
    static {
        VIEW_IDS = new SparseIntArray();
        VIEW_IDS.put(R.id.limit_time_title, 1);
        VIEW_IDS.put(R.id.hint, 2);
        VIEW_IDS.put(R.id.limit_time_switch_widget, 3);
    }

    private long dirtyFlags = -1L;

    @Nullable
    protected app.filter.LimitState state;

    public void setState(@Nullable app.filter.LimitState state) {
        this.state = state;
        synchronized (this) {
            dirtyFlags |= 1;
        }
        requestRebind();
    }

    public SwitchLimitTimeStateBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View view) {
        // Four slots: the root plus the three id-mapped views.
        this(bindingComponent, view, ViewDataBinding.mapBindings(bindingComponent, view, 4, null, VIEW_IDS));
    }

    private SwitchLimitTimeStateBinding(DataBindingComponent bindingComponent, View view, Object[] bindings) {
        super(bindingComponent, view, 0);
        this.limitTimeTitle = (TextView) bindings[1];
        this.hint = (TextView) bindings[2];
        this.limitTimeSwitchWidget = (COUISwitch) bindings[3];
        ((View) bindings[0]).setTag(null);
        setRootTag(view);
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // The flag is cleared under the lock before the state is read, so a setState that
            // lands during this pass sets it again and gets its own rebind.
            dirtyFlags = 0;
        }
        // With no state set, the views keep whatever text they already had.
        if (state != null) {
            limitTimeTitle.setText(state.isLimitOn() ? state.getLimitDesc() : state.getLimitTime());
            hint.setText(state.getLimitDesc());
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return dirtyFlags != 0;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 1;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        return false;
    }
}
