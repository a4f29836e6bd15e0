/*
 * Binding for a layout that consists only of a FrameLayout. With no view ids and no included
 * layouts, mapBindings returns a single slot holding the root, which becomes frameContainer. No
 * variables or observed fields exist, so the dirty flag serves only hasPendingBindings.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public class FrameOnlyBinding extends FrameBinding {

    private static final IncludedLayouts INCLUDES = null;

    private static final SparseIntArray VIEW_IDS = null;

    private long dirtyFlags = -1L;

    public FrameOnlyBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View view) {
        // One slot is enough, because the root is the only view this binding references.
        this(bindingComponent, view, ViewDataBinding.mapBindings(bindingComponent, view, 1, INCLUDES, VIEW_IDS));
    }

    private FrameOnlyBinding(DataBindingComponent bindingComponent, View view, Object[] bindings) {
        super(bindingComponent, view, 0
            , (FrameLayout) bindings[0]
            );
        // The root and frameContainer are the same view, so clearing this tag clears the root's
        // marker before setRootTag stores this binding on it.
        this.frameContainer.setTag(null);
        setRootTag(view);
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            dirtyFlags = 0;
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
            // 0b1 equals 1; any non-zero value marks a rebind as pending.
            dirtyFlags = 0b1;
        }
        requestRebind();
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
