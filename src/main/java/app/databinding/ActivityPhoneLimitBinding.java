/*
 * The public constructor lets mapBindings walk the inflated tree and collect views by id into a
 * seven-slot array. The private constructor then unpacks that array into fields. Dirty state is a
 * single flag: invalidateAll sets it and schedules a rebind, executeBindings clears it, and
 * hasPendingBindings reports it. No variables or observed fields exist, so setVariable and
 * onFieldChange accept nothing.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.coui.appcompat.bottomnavigation.COUINavigationView;
import com.coui.appcompat.floatingactionbutton.COUIFloatingButton;
import com.coui.appcompat.toolbar.COUIToolbar;
import com.google.android.material.appbar.AppBarLayout;

/**
 * Binding for activity_phone_limit: main_activity's views plus a floating add button. It has no
 * variables, so a pass only clears the flag.
 */
public class ActivityPhoneLimitBinding extends ViewDataBinding {
    @NonNull
    public final View dividerLine;
    @NonNull
    public final COUIFloatingButton floatingButton;
    @NonNull
    public final FrameLayout frameLayout;
    @NonNull
    public final AppBarLayout mainAppBarLayout;
    @NonNull
    public final COUIToolbar mainToolbar;
    @NonNull
    public final COUINavigationView navigationTool;

    /**
     * Maps each view id to its slot in the bindings array. Slot 0 is left for the root.
     */
    private static final SparseIntArray VIEW_IDS;
    static {
        VIEW_IDS = new SparseIntArray();
        VIEW_IDS.put(com.coloros.talrenix.R.id.frame_layout, 1);
        VIEW_IDS.put(com.coloros.talrenix.R.id.navigation_tool, 2);
        VIEW_IDS.put(com.coloros.talrenix.R.id.main_app_bar_layout, 3);
        VIEW_IDS.put(com.coloros.talrenix.R.id.main_toolbar, 4);
        VIEW_IDS.put(com.coloros.talrenix.R.id.divider_line, 5);
        VIEW_IDS.put(com.coloros.talrenix.R.id.floating_button, 6);
    }

    @NonNull
    private final CoordinatorLayout rootLayout;

    /**
     * Starts at -1, marking everything dirty. invalidateAll in the constructor then sets it to 1.
     */
    private long dirtyFlags = -1L;

    public ActivityPhoneLimitBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View view) {
        // 7 is the array size: the root plus the six ids in VIEW_IDS.
        this(bindingComponent, view, ViewDataBinding.mapBindings(bindingComponent, view, 7, null, VIEW_IDS));
    }

    private ActivityPhoneLimitBinding(DataBindingComponent bindingComponent, View view, Object[] bindings) {
        super(bindingComponent, view, 0);
        this.frameLayout = (FrameLayout) bindings[1];
        this.navigationTool = (COUINavigationView) bindings[2];
        this.mainAppBarLayout = (AppBarLayout) bindings[3];
        this.mainToolbar = (COUIToolbar) bindings[4];
        this.dividerLine = (View) bindings[5];
        this.floatingButton = (COUIFloatingButton) bindings[6];
        this.rootLayout = (CoordinatorLayout) bindings[0];
        // Clears the root's tag before setRootTag stores this binding on the view, so
        // DataBindingUtil.getBinding can find it later.
        this.rootLayout.setTag(null);
        setRootTag(view);
        // Schedules the first pass, which does nothing but clear the flag.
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
            // Reads the flag under the same lock its writers take, so a value set on another
            // thread is seen.
            return dirtyFlags != 0;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 1;
        }
        // Called outside the lock. requestRebind schedules the pass rather than running it at
        // once.
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Returning false tells callers that no variable id is recognised here.
        return false;
    }
}
