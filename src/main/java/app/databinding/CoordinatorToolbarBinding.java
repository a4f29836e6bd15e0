/*
 * Concrete binding for a CoordinatorLayout-rooted layout with five views that have ids, including
 * a bottom navigation view. The public constructor maps them into a six-slot array, and the
 * private constructor casts them into the ActivityMainBinding constructor. With no variables or
 * observed fields, invalidateAll and executeBindings only set and clear one flag that
 * hasPendingBindings reads.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.coui.appcompat.bottomnavigation.COUINavigationView;
import com.coui.appcompat.toolbar.COUIToolbar;
import com.google.android.material.appbar.AppBarLayout;

public class CoordinatorToolbarBinding extends ActivityMainBinding {

    private static final IncludedLayouts EMPTY_INCLUDES = null;
    private static final SparseIntArray VIEW_IDS;
    static {
        VIEW_IDS = new SparseIntArray();
        // Slots 1 to 5 in constructor terms: slot 1 is the FrameLayout, 2 the navigation view, 3
        // the AppBarLayout, 4 the toolbar and 5 the plain divider view, which the superclass
        // receives first.
        VIEW_IDS.put(2131296681, 1);
        VIEW_IDS.put(2131296889, 2);
        VIEW_IDS.put(2131296809, 3);
        VIEW_IDS.put(2131296813, 4);
        VIEW_IDS.put(2131296607, 5);
    }

    // views
    @NonNull
    private final CoordinatorLayout rootLayout;

    private long dirtyFlags = -1L;

    public CoordinatorToolbarBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View view) {
        // Six slots: the root at 0 plus one slot for each id in VIEW_IDS.
        this(bindingComponent, view, ViewDataBinding.mapBindings(bindingComponent, view, 6, EMPTY_INCLUDES, VIEW_IDS));
    }

    private CoordinatorToolbarBinding(DataBindingComponent bindingComponent, View view, Object[] bindings) {
        super(bindingComponent, view, 0, (View) bindings[5], (FrameLayout) bindings[1], (AppBarLayout) bindings[3], (COUIToolbar) bindings[4], (COUINavigationView) bindings[2]);
        this.rootLayout = (CoordinatorLayout) bindings[0];
        // Clears the root's mapping tag before setRootTag stores this binding on the view.
        this.rootLayout.setTag(null);
        setRootTag(view);
        // Marks a rebind as pending and schedules it.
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
            // The flag is written under the lock, and the rebind request is made after the lock is
            // released.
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
