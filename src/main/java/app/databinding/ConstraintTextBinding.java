/*
 * Concrete SingleTextBinding2 for a layout whose root is a ConstraintLayout, with one title
 * TextView found by id. It binds no values. invalidateAll sets bit 1 and requests a rebind,
 * executeBindings only clears the mask, and setVariable rejects every id, so the title changes
 * only through its exposed field.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public class ConstraintTextBinding extends SingleTextBinding2 {
    private long mDirtyFlags = -1;
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(2131296952, 1);
    }

    /**
     * Kept privately because SingleTextBinding2 exposes only the title view.
     */
    private final androidx.constraintlayout.widget.ConstraintLayout rootLayout;

    public ConstraintTextBinding(DataBindingComponent bindingComponent, View root) {
        // Two slots: the root at 0, found by tag, and the title at 1, found by id.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // Clearing is all this pass does, which is what makes hasPendingBindings return false
            // afterward.
            this.mDirtyFlags = 0;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return this.mDirtyFlags != 0;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 0x1;
        }
        requestRebind();
    }

    private ConstraintTextBinding(DataBindingComponent bindingComponent, View root,
                                  Object[] bindings) {
        super(bindingComponent, root, 0
                , (TextView) bindings[1]
        );
        // Assigned after super because the superclass constructor takes only the title. A cast
        // failure here means the root of the inflated layout is not a ConstraintLayout.
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);

        setRootTag(root);
        invalidateAll();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // This layout declares no variables.
        return false;
    }
}
