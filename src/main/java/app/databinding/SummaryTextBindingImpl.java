/*
 * Shows a SummaryItem's title and description in two TextViews. setData stores the item, sets bit
 * 1 and requests a rebind, while invalidateAll sets bit 2. executeBindings takes and clears the
 * mask and, if either bit is set, rewrites both texts from the current item. The constructor
 * locates all three views by tag, clears those tags and calls invalidateAll for the first pass.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.filter.SummaryItem;
import androidx.databinding.adapters.TextViewBindingAdapter;

public class SummaryTextBindingImpl extends SummaryTextBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    static {
        // No view is located by id, so the id map stays null.
        sViewsWithIds = null;
    }
    private final android.widget.LinearLayout mboundView0;
    private long mDirtyFlags = -1;

    public SummaryTextBindingImpl(DataBindingComponent bindingComponent, View root) {
        // Three slots, all found by tag: root at 0, summary at 1, title at 2.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private SummaryTextBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root,
            0
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[1]
            );
        this.titleText.setTag(null);
        this.summaryText.setTag(null);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);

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
            // Bit 2 lies inside executeBindings' 0x3 mask, so a full invalidation rewrites both
            // texts even when setData was never called.
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public void setData(SummaryItem data) {
        this.mData = data;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }


    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        SummaryItem data = mData;
        // localize variables for thread safety
        boolean dataBoolean1 = (dirtyFlags & 0x3L) != 0;
        String dataDataName = null;
        String dataValue = null;

        if (dataBoolean1) {
                // A null item leaves both strings null, and those nulls are passed on to the two
                // TextViews.
                dataDataName = (data) != null ? data.getTitle() : null;

                dataValue = (data) != null ? data.getDescription() : null;
        }
        if ((dirtyFlags & 0x3L) != 0) {
            TextViewBindingAdapter.setText(this.titleText, dataDataName);
            TextViewBindingAdapter.setText(this.summaryText, dataValue);
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // The ids are the ones the setters pass to notifyPropertyChanged.
        switch (variableId) {
            case 4:
                // A wrong type throws ClassCastException. A null item is accepted and leads to
                // null texts on the next pass.
                setData((SummaryItem) variable);
                return true;
        }
        return false;
    }
}
