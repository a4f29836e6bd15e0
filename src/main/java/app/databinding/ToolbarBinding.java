/*
 * Binds the toolbar layout, which has no variables. It maps the root frame, a tagged tab frame and
 * six views by id, passes them to the base class and clears the tags on the two frames.
 * executeBindings only clears dirtyFlags, so the binding's work is done in the constructor.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

import androidx.databinding.ViewDataBinding;

import com.coloros.talrenix.R;
import com.coui.appcompat.grid.COUIPercentWidthFrameLayout;
import com.coui.appcompat.toolbar.COUIToolbar;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;

public class ToolbarBinding extends ToolbarBindingBase {

    private static final ViewDataBinding.IncludedLayouts INCLUDES;
    private static final SparseIntArray VIEW_IDS;

    static {
        INCLUDES = null;
        VIEW_IDS = new SparseIntArray();
        // The positions feed the constructor: 2 goes to loadingView, 3 to frameLayout, 4 to
        // mainAppBarLayout, 5 to mainToolbar, 6 to tabLayout and 7 to dividerLine. Position 1 has
        // no id entry, so it is found by its tag.
        VIEW_IDS.put(R.id.coordinatorLayout, 2);
        VIEW_IDS.put(R.id.contentLayout, 3);
        VIEW_IDS.put(R.id.appbar, 4);
        VIEW_IDS.put(R.id.toolbar, 5);
        VIEW_IDS.put(R.id.tabLayout, 6);
        VIEW_IDS.put(R.id.divider_line, 7);
    }

    private long dirtyFlags;
    private final FrameLayout tabContainer;

    public ToolbarBinding(androidx.databinding.DataBindingComponent bindingComponent, View view) {
        // Eight slots: the root, the tagged tab frame and the six ids.
        this(bindingComponent, view, ViewDataBinding.mapBindings(bindingComponent, view, 8, INCLUDES, VIEW_IDS));
    }

    private ToolbarBinding(androidx.databinding.DataBindingComponent bindingComponent, View view, Object[] bindings) {
        super(bindingComponent, view, 0, (FrameLayout) bindings[0], (View) bindings[7], (COUIPercentWidthFrameLayout) bindings[3], (View) bindings[2], (AppBarLayout) bindings[4], (COUIToolbar) bindings[5], (TabLayout) bindings[6]);
        dirtyFlags = -1;
        // contentContainer is the root at position 0, so this clears the root's tag.
        contentContainer.setTag(null);
        // The tab frame is kept only in this class, not in the base.
        tabContainer = (FrameLayout) bindings[1];
        tabContainer.setTag(null);
        setRootTag(view);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // The single dirty bit; any non-zero value counts as pending.
            dirtyFlags = 1;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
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
            dirtyFlags = 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // This layout declares no variables.
        return false;
    }
}
