/*
 * Binds the check item row, which has no variables or observed fields. It finds the row's views,
 * hands them to the base class, and its binding pass only clears the dirty flags.
 * hasPendingBindings reports true from construction until the first executeBindings runs.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.coloros.talrenix.R;
import com.coui.appcompat.checkbox.COUICheckBox;

public class CheckItemBinding extends CheckItemBindingBase {

    private static final ViewDataBinding.IncludedLayouts INCLUDES;
    private static final SparseIntArray VIEW_IDS;

    static {
        INCLUDES = null;
        // Positions 1 to 5 must match the casts in the constructor; position 0 is the root.
        VIEW_IDS = new SparseIntArray();
        VIEW_IDS.put(2131296370, 1);
        VIEW_IDS.put(2131296377, 2);
        VIEW_IDS.put(R.id.txt_forbid_count, 3);
        VIEW_IDS.put(R.id.txt_time, 4);
        VIEW_IDS.put(R.id.checkbox, 5);
    }

    private long dirtyFlags;
    private final ConstraintLayout rootLayout;

    public CheckItemBinding(androidx.databinding.DataBindingComponent bindingComponent, View view) {
        // Six slots: the root plus the five ids.
        this(bindingComponent, view, ViewDataBinding.mapBindings(bindingComponent, view, 6, INCLUDES, VIEW_IDS));
    }

    private CheckItemBinding(androidx.databinding.DataBindingComponent bindingComponent, View view, Object[] bindings) {
        // With 0 observable slots, nothing is ever registered, and onFieldChange always returns
        // false.
        super(bindingComponent, view, 0, (ImageView) bindings[1], (TextView) bindings[3], (FrameLayout) bindings[2], (TextView) bindings[4], (COUICheckBox) bindings[5]);
        this.dirtyFlags = -1;
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(view);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // A single dirty bit is enough because there are no variables. Any non-zero value
            // makes hasPendingBindings return true.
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
            // There is nothing to write to the views; clearing the flags is what ends the pending
            // state.
            this.dirtyFlags = 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // This layout declares no variables.
        return false;
    }
}
