/*
 * Binds an AppUsage entry and two flags onto one row, tracking changed inputs in a bit mask: 1 for
 * usage, 2 for checked, 4 for visible and 8 for everything. Each setter stores its value, sets its
 * bit under the object lock, notifies its property id and requests a rebind. executeBindings later
 * takes and clears the mask and writes only the views whose bits are set. The constructor maps the
 * inflated views, clears their tags and calls invalidateAll so that the first pass writes every
 * view.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.coloros.talrenix.module.main.model.entity.AppUsage;
import com.coui.appcompat.cardlist.COUICardListSelectedItemLayout;
import com.coui.appcompat.progressbar.COUIHorizontalProgressBar;

import app.binding.visibility.ViewUtils;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.databinding.adapters.CompoundButtonBindingAdapter;

public class AppUsageItemBindingImpl extends AppUsageItemBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    /**
     * Starting with every bit set makes hasPendingBindings true until the constructor's
     * invalidateAll replaces the mask with 0x8.
     */
    private long mDirtyFlags = -1;

    static {
        SparseIntArray sparseIntArray = new SparseIntArray();
        sViewsWithIds = sparseIntArray;
        // Views found by id land in slots 4 to 9 of the bindings array. Slots 0 to 3 hold the
        // views found through their tags, which the constructor clears.
        sparseIntArray.put(2131296776, 4);
        sViewsWithIds.put(2131296780, 5);
        sViewsWithIds.put(2131296778, 6);
        sViewsWithIds.put(2131296777, 7);
        sViewsWithIds.put(2131296781, 8);
        sViewsWithIds.put(2131296782, 9);
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        // Snapshotting and clearing under the lock means a setter that runs during this pass sets
        // a bit for the next pass instead of having it wiped.
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        AppUsage appUsage = this.usage;
        String label = null;
        boolean checked = this.mChecked;
        boolean visible = this.mVisible;
        // Each mask includes bit 8, so after invalidateAll 9&8, 0xa&8 and 0xc&8 all equal 8 and
        // every branch runs. After setUsage alone the mask is 1, giving usageDirty 1 and the other
        // two 0.
        long usageDirty = 9 & dirtyFlags;
        boolean itemSelected = false;
        if (usageDirty != 0) {
            // With a null usage, label stays null and itemSelected stays false, so the checkbox is
            // unchecked and the summary text receives null.
            if (appUsage != null) {
                label = appUsage.getLabel();
                itemSelected = appUsage.selected;
            }
        }
        long checkedDirty = 0xa & dirtyFlags;
        long visibleDirty = dirtyFlags & 0xc;
        if (usageDirty != 0) {
            // The checkbox's checked state follows the usage's selected field and summaryText
            // shows its label; the label view itself is only shown or hidden by the visible flag.
            CompoundButtonBindingAdapter.setChecked(this.checkBox, itemSelected);
            TextViewBindingAdapter.setText(this.summaryText, label);
        }
        if (checkedDirty != 0) {
            // The checked flag drives the checkbox's visibility, not its checked state.
            ViewUtils.setViewVisible(this.checkBox, checked);
        }
        if (visibleDirty != 0) {
            ViewUtils.setViewVisible(this.label, visible);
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
            // Overwriting with the all bit is enough, since bit 8 alone selects every branch of
            // executeBindings.
            this.mDirtyFlags = 0x8;
        }
        requestRebind();
    }

    @Override
    public void setChecked(boolean checked) {
        // The field is written before the bit is set under the lock, so a pass that reads the bit
        // after taking the same lock also sees the new value.
        this.mChecked = checked;
        synchronized (this) {
            this.mDirtyFlags |= 2;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    public void setVisible(boolean visible) {
        this.mVisible = visible;
        synchronized (this) {
            this.mDirtyFlags |= 4;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }

    @Override
    public void setUsage(AppUsage usage) {
        this.usage = usage;
        synchronized (this) {
            this.mDirtyFlags |= 1;
        }
        notifyPropertyChanged(5);
        super.requestRebind();
    }

    public AppUsageItemBindingImpl(DataBindingComponent bindingComponent, View root) {
        // Ten slots: four views located by tag and six by id.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }

    private AppUsageItemBindingImpl(DataBindingComponent bindingComponent, View root,
                                    Object[] bindings) {
        // A local field count of 0 means no observable fields are watched, which is why
        // onFieldChange returns false.
        super(bindingComponent, root, 0
                , (CheckBox) bindings[2]
                , (COUICardListSelectedItemLayout) bindings[0]
                , (TextView) bindings[1]
                , (ImageView) bindings[4]
                , (TextView) bindings[7]
                , (FrameLayout) bindings[6]
                , (TextView) bindings[3]
                , (FrameLayout) bindings[5]
                , (COUIHorizontalProgressBar) bindings[8]
                , (TextView) bindings[9]
        );
        // Clearing the tags that located these four views leaves those tags free for other use.
        this.checkBox.setTag(null);
        this.itemLayout.setTag(null);
        this.label.setTag(null);
        this.summaryText.setTag(null);

        setRootTag(root);
        // Sets bit 8 and requests a rebind, so the row receives its first values without any
        // setter being called.
        invalidateAll();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // The ids are the ones the setters pass to notifyPropertyChanged.
        switch (variableId) {
            case 1:
                // A null Boolean throws when unboxed into setChecked's boolean parameter, and a
                // value of the wrong type throws ClassCastException. An unknown id returns false
                // and changes nothing.
                setChecked((Boolean) variable);
                return true;
            case 3:
                setVisible((Boolean) variable);
                return true;
            case 5:
                setUsage((AppUsage) variable);
                return true;
        }
        return false;
    }
}
