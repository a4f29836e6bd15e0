/*
 * Binding for a FrameLayout-rooted search screen that also holds the binding of an included
 * layout. mapBindings fills seven slots: the root, the included binding and five views with ids.
 * Rebind work is shared with the include: executeBindings clears its own flags and then runs the
 * included binding, hasPendingBindings checks both, and invalidateAll invalidates both before
 * requesting a rebind.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.COUIRecyclerView;

import com.coui.appcompat.searchview.COUISearchViewAnimate;
import com.coui.appcompat.toolbar.COUIToolbar;

public class SearchPanelBinding extends SearchViewBinding {

    private static final IncludedLayouts INCLUDES;
    static {
        INCLUDES = new IncludedLayouts(7);
        // The include declared inside the view in slot 0, the root, is placed in slot 1 and built
        // from the given layout id, so that slot holds a binding, not a view.
        INCLUDES.setIncludes(0, new
                String[]{"search_result_panel"}, new int[]{1}, new int[]{2131493213});
    }

    // views
    @NonNull
    private final FrameLayout rootLayout;

    private long dirtyFlags = -1L;

    private static final SparseIntArray VIEW_IDS;
    static {
        VIEW_IDS = new SparseIntArray();
        // Ids fill slots 2 to 6: the toolbar, search view, recycler, frame container and content
        // view, matching the casts in the private constructor.
        VIEW_IDS.put(2131297199, 2);
        VIEW_IDS.put(2131297043, 3);
        VIEW_IDS.put(2131296997, 4);
        VIEW_IDS.put(2131296485, 5);
        VIEW_IDS.put(2131296392, 6);
    }

    public SearchPanelBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View view) {
        this(bindingComponent, view, ViewDataBinding.mapBindings(bindingComponent, view, 7, INCLUDES, VIEW_IDS));
    }

    private SearchPanelBinding(DataBindingComponent bindingComponent, View view, Object[] bindings) {
        // A local field count of 1 reserves local field 0 for the included binding, which
        // onFieldChange handles.
        super(bindingComponent, view, 1
            , (View) bindings[6]
            , (FrameLayout) bindings[5]
            , (COUIRecyclerView) bindings[4]
            , (AnimRecyclerBinding) bindings[1]
            , (COUISearchViewAnimate) bindings[3]
            , (COUIToolbar) bindings[2]
            );
        this.rootLayout = (FrameLayout) bindings[0];
        this.rootLayout.setTag(null);
        // Marks the included binding as contained in this one, so its rebind requests go through
        // this binding.
        setContainedBinding(searchPanel);
        setRootTag(view);
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            dirtyFlags = 0;
        }
        // The included binding runs after this binding's flags are cleared.
        executeBindingsOn(searchPanel);

    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        // for each binding
        if (searchPanel.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Bit 1 (0b10) is set only here, for full invalidation; bit 0 is set only when the
            // included binding reports a change. Assigning the value replaces any bits already
            // pending.
            dirtyFlags = 0b10;
        }
        // for each binding
        searchPanel.invalidateAll();
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                // Only local field 0 exists; any other id falls through and returns false.
                return onSearchResultPanelChanged((AnimRecyclerBinding) object, fieldId
                );
        }
        return false;
    }
    private boolean onSearchResultPanelChanged(AnimRecyclerBinding searchResultPanel, int fieldId) {
        // Only fieldId 0 sets bit 0 and reports a change; other property ids are ignored and
        // return false.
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
