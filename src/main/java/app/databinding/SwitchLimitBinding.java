/*
 * Binding for a CoordinatorLayout-rooted layout that holds a LinearLayout wrapping an included
 * switch-state layout, plus a RecyclerView. mapBindings fills four slots, and the private
 * constructor passes the included binding and the recycler to RecyclerPanelBinding. It keeps the
 * two LinearLayout and root references privately. Rebind work is shared with the include:
 * executeBindings runs it, hasPendingBindings checks it, and invalidateAll invalidates it. Changes
 * the include reports through onFieldChange set bit 0 of the flags.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

public class SwitchLimitBinding extends RecyclerPanelBinding {

    private static final IncludedLayouts INCLUDES;
    static {
        INCLUDES = new IncludedLayouts(4);
        // The include inside the view in slot 1, the LinearLayout, is placed in slot 2. The four
        // slots are root 0, LinearLayout 1, included binding 2 and recycler 3.
        INCLUDES.setIncludes(1, new
                        String[]{"listitem_switch_limit_time_state"}, new int[]{2}, new int[]{2131493125});
    }

    private static final SparseIntArray VIEW_IDS;
    static {
        VIEW_IDS = new SparseIntArray();
        // Only the recycler is looked up by id, and it goes to slot 3.
        VIEW_IDS.put(2131296997, 3);
    }

    // views
    @NonNull
    private final LinearLayout switchLayout;
    @NonNull
    private final CoordinatorLayout rootLayout;

    private long dirtyFlags = -1L;

    public SwitchLimitBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View view) {
        this(bindingComponent, view, ViewDataBinding.mapBindings(bindingComponent, view, 4, INCLUDES, VIEW_IDS));
    }

    private SwitchLimitBinding(DataBindingComponent bindingComponent, View view, Object[] bindings) {
        super(bindingComponent, view, 1
                , (SwitchLimitTimeStateBinding) bindings[2]
                , (RecyclerView) bindings[3]
                );
        // Marks the included binding as contained, so its rebind requests go through this binding.
        setContainedBinding(switchPanel);
        this.rootLayout = (CoordinatorLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.switchLayout = (LinearLayout) bindings[1];
        // The LinearLayout has a slot of its own, so its mapping tag is cleared along with the
        // root's.
        this.switchLayout.setTag(null);
        setRootTag(view);
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            dirtyFlags = 0;
        }
        // Runs the included binding after this binding's flags are cleared.
        executeBindingsOn(switchPanel);

    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        // for each binding
        if (switchPanel.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Bit 2 (0b100) marks full invalidation, and bit 0 comes from the include's change
            // callback. Assigning the value replaces any bits already pending.
            dirtyFlags = 0b100;
        }
        // for each binding
        switchPanel.invalidateAll();
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                // Local field 0 is the included binding; any other id returns false.
                return onSwitchPanelChanged((SwitchLimitTimeStateBinding) object, fieldId
                );
        }
        return false;
    }
    private boolean onSwitchPanelChanged(SwitchLimitTimeStateBinding appLimitTime, int fieldId) {
        // Only fieldId 0 sets bit 0 and returns true; other property ids are ignored.
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0b1;
            }
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // This layout declares no variables.
        return false;
    }
}
