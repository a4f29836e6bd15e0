/*
 * Concrete binding for a CoordinatorLayout-rooted layout with four views that have ids. The public
 * constructor asks mapBindings for a five-slot array, and the private constructor casts the slots
 * into the AppBarBinding fields. The layout has no variables or observed fields, so the dirty flag
 * only records whether a rebind is due.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.coui.appcompat.toolbar.COUIToolbar;
import com.google.android.material.appbar.AppBarLayout;

public class AppBarCoordinatorBinding extends AppBarBinding {

    private static final IncludedLayouts INCLUDES = null;
    private static final SparseIntArray VIEW_IDS;
    static {
        VIEW_IDS = new SparseIntArray();
        // Keys are view ids and values are slots in the bindings array. In the private
        // constructor, slot 1 becomes the FrameLayout, 2 the AppBarLayout, 3 the toolbar and 4 the
        // divider view.
        VIEW_IDS.put(2131296681, 1);
        VIEW_IDS.put(2131296809, 2);
        VIEW_IDS.put(2131296813, 3);
        VIEW_IDS.put(2131296607, 4);
    }

    // views
    @NonNull
    private final CoordinatorLayout rootLayout;

    private long dirtyFlags = -1L;

    public AppBarCoordinatorBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View view) {
        // Five slots: slot 0 holds the root and slots 1 to 4 hold the views listed in VIEW_IDS,
        // with no included layouts.
        this(bindingComponent, view, ViewDataBinding.mapBindings(bindingComponent, view, 5, INCLUDES, VIEW_IDS));
    }

    private AppBarCoordinatorBinding(DataBindingComponent bindingComponent, View view, Object[] bindings) {
        super(bindingComponent, view, 0, (View) bindings[4], (FrameLayout) bindings[1], (AppBarLayout) bindings[2], (COUIToolbar) bindings[3]);
        this.rootLayout = (CoordinatorLayout) bindings[0];
        // Clears the marker tag mapBindings used to place the root; setRootTag then stores this
        // binding on the view so it can be looked up from it later.
        this.rootLayout.setTag(null);
        setRootTag(view);
        // Sets the flag and schedules the first rebind, so hasPendingBindings reports true until
        // executeBindings runs.
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // Only clears the flag, since there are no expressions to evaluate.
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
            dirtyFlags = 1;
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
