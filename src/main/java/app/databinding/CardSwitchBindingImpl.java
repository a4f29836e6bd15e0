/*
 * Fills the CardSwitchBinding view fields and keeps ViewDataBinding's dirty-flag cycle without
 * binding any values. invalidateAll sets bit 1 and requests a rebind, executeBindings only clears
 * the mask, and setVariable accepts nothing. As a result, this class never writes to the views
 * after construction.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.coui.appcompat.cardlist.COUICardListSelectedItemLayout;
import com.coui.appcompat.couiswitch.COUISwitch;

public class CardSwitchBindingImpl extends CardSwitchBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    /**
     * Set to all ones, so the binding reports pending work until invalidateAll or executeBindings
     * runs.
     */
    private long mDirtyFlags = -1;

    static {
        SparseIntArray sparseIntArray = new SparseIntArray();
        sViewsWithIds = sparseIntArray;
        // The four id-mapped views take slots 1 to 4; slot 0 is the item layout, the only view
        // found by tag.
        sparseIntArray.put(2131296957, 1);
        sViewsWithIds.put(2131296955, 2);
        sViewsWithIds.put(2131296956, 3);
        sViewsWithIds.put(2131296954, 4);
    }

    @Override
    protected void executeBindings() {
        // There is nothing to write, so clearing the mask is the only thing that makes
        // hasPendingBindings return false.
        synchronized (this) {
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

    public CardSwitchBindingImpl(DataBindingComponent bindingComponent, View root) {
        // Five slots: one tag-located root and four id-mapped views.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }

    private CardSwitchBindingImpl(DataBindingComponent bindingComponent, View root,
                                  Object[] bindings) {
        super(bindingComponent, root, 0
                , (COUICardListSelectedItemLayout) bindings[0]
                , (CheckBox) bindings[4]
                , (TextView) bindings[2]
                , (COUISwitch) bindings[3]
                , (TextView) bindings[1]
        );
        // Only the item layout was located by its tag, so only its tag is cleared.
        this.itemLayout.setTag(null);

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
