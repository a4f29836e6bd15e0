/*
 * Binds a LinearLayout root that includes two layouts, a title text layout and a switch state
 * layout; each include yields a nested binding that the parent constructor stores. Both are made
 * contained bindings so their rebind requests come here. This binding has no data of its own.
 * executeBindings clears its flags and runs the pending work of both children, and invalidateAll
 * and hasPendingBindings forward to the children in the same way.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public class SwitchLimitTimeBinding extends TwoChildBinding {

    private static final ViewDataBinding.IncludedLayouts INCLUDES;
    private static final SparseIntArray VIEWS_WITH_IDS;

    static
    {
        // The includes are declared on slot 0, the root. The int arrays give each include's slot
        // (1 and 2) and its layout resource, so mapBindings creates a binding for each one.
        INCLUDES = new ViewDataBinding.IncludedLayouts(3);
        INCLUDES.setIncludes(0, new String[] { "layout_title_text_view", "listitem_switch_limit_time_state" },
                new int[] { 1, 2 },
                new int[] { 2131493116, 2131493125 });
        VIEWS_WITH_IDS = null;
    }

    /**
     * Bits 0x1 and 0x2 come from the two change handlers and 0x8 from invalidateAll; -1 marks all
     * bits dirty until then.
     */
    private long mDirtyFlags = -1L;
    private final LinearLayout mboundView0;

    public SwitchLimitTimeBinding(DataBindingComponent bindingComponent, View root)
    {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, INCLUDES, VIEWS_WITH_IDS));
    }

    private SwitchLimitTimeBinding(DataBindingComponent bindingComponent, View root, Object[] objects)
    {
        // localFieldCount 2 sizes the listener table for local ids 0 and 1, the ids onFieldChange
        // handles.
        super(bindingComponent, root, 2, (SwitchLimitTimeStateBinding)objects[2],
                (SingleTextBinding)objects[1]);
        // Routes the children's rebind requests to this binding, so their work runs from this
        // binding's executeBindings.
        setContainedBinding(limitTimeState);
        setContainedBinding(chartPanel);
        mboundView0 = (LinearLayout)objects[0];
        mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId)
    {
        // Any id other than 0 or 1 reports no change.
        switch (localFieldId) {
            case 0:
                return onTitleChanged((SwitchLimitTimeStateBinding) object, fieldId);
            case 1:
                return onSwitchChanged((SingleTextBinding) object, fieldId);
        }
        return false;
    }

    @Override
    protected void executeBindings()
    {
        synchronized (this) {
            mDirtyFlags = 0L;
        }
        // No dirty bit guards these calls, so each pass runs the children's pending work after
        // clearing this binding's flag.
        ViewDataBinding.executeBindingsOn(chartPanel);
        ViewDataBinding.executeBindingsOn(limitTimeState);
    }

    @Override
    public boolean hasPendingBindings()
    {
        synchronized (this) {
            if (mDirtyFlags != 0L) {
                return true;
            }

        }
        // The children's work only runs from this binding's pass, so their pending state counts as
        // this binding's.
        if (chartPanel.hasPendingBindings()) {
            return true;
        }

        if (limitTimeState.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void invalidateAll()
    {
        synchronized (this) {
            // Assigns rather than ORs, so bits 0x1 and 0x2 are dropped. Both children are also
            // invalidated, so all three rebind on the next pass.
            mDirtyFlags = 8L;
        }
        chartPanel.invalidateAll();
        limitTimeState.invalidateAll();
        requestRebind();
    }

    private boolean onTitleChanged(SwitchLimitTimeStateBinding binding, int fieldId)
    {
        // Property id 0 means the whole child binding changed; other ids are ignored.
        // onSwitchChanged follows the same rule with bit 0x2.
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 1L;
            }
            return true;
        }
        return false;
    }

    private boolean onSwitchChanged(SingleTextBinding binding, int fieldId)
    {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 2L;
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
