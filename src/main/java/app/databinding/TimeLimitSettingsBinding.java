/*
 * Concrete UsageSettingsBinding for a settings layout. It maps twenty-one views of the inflated
 * layout into the superclass fields and binds no values. Twenty views are found through the id map
 * at slots 1 to 20, and the LinearLayout at slot 0 is found by its tag. After construction,
 * invalidateAll sets bit 1 and requests a rebind, executeBindings only clears the mask, and
 * setVariable rejects every id. As a result, this class never writes to any of the views after
 * construction.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public class TimeLimitSettingsBinding extends UsageSettingsBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    static {
        // Each id takes exactly one slot from 1 to 20. Changing an entry here means checking the
        // cast at the matching index in the constructor, because the superclass arguments follow a
        // different order than the slots.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(2131296922, 1);
        sViewsWithIds.put(2131296602, 2);
        sViewsWithIds.put(2131296592, 3);
        sViewsWithIds.put(2131296590, 4);
        sViewsWithIds.put(2131296601, 5);
        sViewsWithIds.put(2131296920, 6);
        sViewsWithIds.put(2131296599, 7);
        sViewsWithIds.put(2131296921, 8);
        sViewsWithIds.put(2131296600, 9);
        sViewsWithIds.put(2131296732, 10);
        sViewsWithIds.put(2131296916, 11);
        sViewsWithIds.put(2131296595, 12);
        sViewsWithIds.put(2131296917, 13);
        sViewsWithIds.put(2131296596, 14);
        sViewsWithIds.put(2131296918, 15);
        sViewsWithIds.put(2131296597, 16);
        sViewsWithIds.put(2131296919, 17);
        sViewsWithIds.put(2131296598, 18);
        sViewsWithIds.put(2131296923, 19);
        sViewsWithIds.put(2131296603, 20);
    }
    private long mDirtyFlags = -1L;

    public TimeLimitSettingsBinding(DataBindingComponent bindingComponent, View root) {
        // Twenty-one slots: one tag-located root and twenty id-mapped views.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 21, sIncludes, sViewsWithIds));
    }
    private TimeLimitSettingsBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Each cast must match the type of the view at that slot in the inflated layout, or
        // construction throws ClassCastException. The argument order follows the superclass
        // constructor, not the slot order: slot 4 comes first and slot 0 last.
        super(bindingComponent, root,
            0
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[3]
            , (com.coloros.talrenix.view.TitleWithSummaryView) bindings[12]
            , (com.coui.appcompat.picker.COUITimeLimitPicker) bindings[14]
            , (com.coloros.talrenix.view.TitleWithSummaryView) bindings[16]
            , (com.coloros.talrenix.view.DigitalDatePicker) bindings[18]
            , (com.coloros.talrenix.view.TitleWithSummaryView) bindings[7]
            , (com.coui.appcompat.picker.COUITimeLimitPicker) bindings[9]
            , (com.coui.appcompat.couiswitch.COUISwitch) bindings[5]
            , (android.widget.RelativeLayout) bindings[2]
            , (com.coloros.talrenix.view.JumpView) bindings[20]
            , (android.widget.ImageView) bindings[10]
            , (com.coui.appcompat.cardlist.COUICardListSelectedItemLayout) bindings[11]
            , (com.coui.appcompat.cardlist.COUICardListSelectedItemLayout) bindings[13]
            , (com.coui.appcompat.cardlist.COUICardListSelectedItemLayout) bindings[15]
            , (com.coui.appcompat.cardlist.COUICardListSelectedItemLayout) bindings[17]
            , (com.coui.appcompat.cardlist.COUICardListSelectedItemLayout) bindings[6]
            , (com.coui.appcompat.cardlist.COUICardListSelectedItemLayout) bindings[8]
            , (com.coui.appcompat.cardlist.COUICardListSelectedItemLayout) bindings[1]
            , (com.coui.appcompat.cardlist.COUICardListSelectedItemLayout) bindings[19]
            , (android.widget.LinearLayout) bindings[0]
            );
        // Clears this view's tag, leaving it free for other use; the id-mapped views need no such
        // step.
        this.contentContainer.setTag(null);

        setRootTag(root);
        invalidateAll();
    }
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Bit 1 only marks the binding as pending, since executeBindings checks no bits.
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }


    @Override
    protected void executeBindings() {
        // Nothing is bound, so clearing the mask is the whole pass.
        synchronized(this) {
            mDirtyFlags = 0;
        }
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
