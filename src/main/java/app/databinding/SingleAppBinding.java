/*
 * Binds a layout whose only bound content is one included layout, held as a SummaryTextBinding in
 * useCountItem. Invalidating, checking for pending work and executing bindings each pass through
 * to the included binding after handling this binding's own flags, so the two act as one unit. No
 * variables are declared, so executeBindings only clears flags and runs the included binding.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.databinding.ViewDataBinding;

import com.coloros.talrenix.R;

public class SingleAppBinding extends SingleAppBindingBase {

    private static final ViewDataBinding.IncludedLayouts INCLUDES;
    private static final SparseIntArray VIEW_IDS;

    static {
        // Position 0, the root, contains the include, and the included binding lands at position
        // 1. 2 is the array size given to mapBindings.
        INCLUDES = new ViewDataBinding.IncludedLayouts(2);
        INCLUDES.setIncludes(
                0,
                new String[]{"listitem_single_app_use_count"},
                new int[]{1},
                new int[]{R.layout.listitem_single_app_use_count});
        // No view here is found by id; the root and the include come from tags and INCLUDES.
        VIEW_IDS = null;
    }

    private long dirtyFlags;
    private final LinearLayout rootLayout;

    public SingleAppBinding(androidx.databinding.DataBindingComponent bindingComponent, View view) {
        this(bindingComponent, view, ViewDataBinding.mapBindings(bindingComponent, view, 2, INCLUDES, VIEW_IDS));
    }

    private SingleAppBinding(androidx.databinding.DataBindingComponent bindingComponent, View view, Object[] bindings) {
        // One observable slot, which onFieldChange handles as slot 0 for the included binding.
        super(bindingComponent, view, 1, (SummaryTextBinding) bindings[1]);
        this.dirtyFlags = -1;
        // Makes this binding the container of the included one, so the included binding's rebind
        // requests go through this binding.
        setContainedBinding(this.useCountItem);
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(view);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            this.dirtyFlags = 4;
        }
        // The included binding is invalidated as well, so a full rebind refreshes both.
        this.useCountItem.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.dirtyFlags != 0) {
                return true;
            }
        }
        // This check runs after the lock is released; the included binding guards its own flags.
        if (this.useCountItem.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onChangeIncludedItem((SummaryTextBinding) object, fieldId);
        }
        return false;
    }

    private boolean onChangeIncludedItem(
            SummaryTextBinding SummaryTextBinding, int fieldId) {
        // Bit 1 marks that the included binding changed as a whole; other field ids return false.
        if (fieldId == 0) {
            synchronized (this) {
                this.dirtyFlags |= 1;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            this.dirtyFlags = 0;
        }
        // Runs the included binding's pending work in the same pass, so its views update together
        // with this one.
        ViewDataBinding.executeBindingsOn(this.useCountItem);
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // This layout declares no variables.
        return false;
    }
}
