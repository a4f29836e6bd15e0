/*
 * Binds the chart page layout by finding its views, passing them to the base class, and keeping
 * the title text in step with the summary text field of a UsageViewModel. Setting the view model,
 * or a change reported by the observed field, sets a bit in dirtyFlags and asks for a rebind.
 * executeBindings then clears the flags under the lock, registers the current field again and
 * writes its string into titleText. Only observable slot 0 is used, so onFieldChange ignores every
 * other slot.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager.widget.ViewPager;

import androidx.databinding.adapters.TextViewBindingAdapter;
import app.disabledtime.UsageViewModel;

import com.coloros.talrenix.R;
import com.coloros.talrenix.view.NoDefStyleAttrButton;
import com.oplus.timeusage.view.ChartMarkXView;

public class ChartPageBinding extends ChartPageBindingBase {

    private static final ViewDataBinding.IncludedLayouts INCLUDES;
    private static final SparseIntArray VIEW_IDS;

    static {
        // There are no includes. The ids map to slots 2 to 10, with slot 0 as the root and slot 1
        // as the tagged title view, which has no id entry.
        INCLUDES = null;
        // Each entry maps a view id to its position in the array that mapBindings fills. The
        // constructor casts those positions to view types, so a position changed here must be
        // changed there too.
        VIEW_IDS = new SparseIntArray();
        VIEW_IDS.put(2131297281, 2);
        VIEW_IDS.put(2131297278, 3);
        VIEW_IDS.put(2131297279, 4);
        VIEW_IDS.put(2131297280, 5);
        VIEW_IDS.put(2131297275, 6);
        VIEW_IDS.put(2131297276, 7);
        VIEW_IDS.put(2131297282, 8);
        VIEW_IDS.put(2131297277, 9);
        VIEW_IDS.put(R.id.usage_chart_y_mark_min, 10);
    }

    private long dirtyFlags;
    private final ConstraintLayout rootLayout;

    public ChartPageBinding(androidx.databinding.DataBindingComponent bindingComponent, View view) {
        // 11 is the size of the bindings array: the root, the tagged title and the nine ids above.
        this(bindingComponent, view, ViewDataBinding.mapBindings(bindingComponent, view, 11, INCLUDES, VIEW_IDS));
    }

    private ChartPageBinding(androidx.databinding.DataBindingComponent bindingComponent, View view, Object[] bindings) {
        // The 1 is the number of observable slots and matches the single slot that
        // updateRegistration uses for the summary field.
        super(bindingComponent, view, 1, (TextView) bindings[1], (FrameLayout) bindings[6], (ViewPager) bindings[7], (ChartMarkXView) bindings[9], (TextView) bindings[3], (TextView) bindings[4], (TextView) bindings[5], (FrameLayout) bindings[2], (NoDefStyleAttrButton) bindings[8], (TextView) bindings[10]);
        // Every bit is set until invalidateAll, at the end of the constructor, replaces the value
        // with 4.
        this.dirtyFlags = -1;
        this.rootLayout = (ConstraintLayout) bindings[0];
        // Clears the binding tags on the root and title once mapBindings has found them through
        // those tags.
        this.rootLayout.setTag(null);
        this.titleText.setTag(null);
        setRootTag(view);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Bit 4 is the full-invalidate bit. Together with bit 1 (the field changed) and bit 2
            // (the view model was set), it makes up the mask 7 that executeBindings tests.
            this.dirtyFlags = 4;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.dirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        if (localFieldId != 0) {
            return false;
        }
        return onChangeTitle((androidx.databinding.ObservableField) object, fieldId);
    }

    private boolean onChangeTitle(androidx.databinding.ObservableField<String> title, int fieldId) {
        // fieldId 0 means the whole observable changed, which is what an ObservableField reports
        // when set; any other id is ignored and returns false.
        if (fieldId == 0) {
            synchronized (this) {
                this.dirtyFlags |= 1;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // The flags are copied and cleared under the lock so that a change arriving during
            // this pass sets fresh bits and schedules another pass instead of being lost.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        UsageViewModel viewModel = this.viewModel;
        String title = null;
        if ((dirtyFlags & 7) != 0) {
            androidx.databinding.ObservableField<String> summary = null;
            if (viewModel != null) {
                summary = viewModel.getSummaryText();
            }
            // Registering on every pass moves the listener to the field of the current view model;
            // a null summary drops the old registration.
            updateRegistration(0, summary);
            if (summary != null) {
                // title stays null when there is no view model or no field, so the title text is
                // then set to null. For example, after setViewModel dirtyFlags is 2, and 2 & 7 is
                // non-zero, so the field is read and written to titleText.
                title = summary.get();
            }
        }
        if ((dirtyFlags & 7) != 0) {
            TextViewBindingAdapter.setText(this.titleText, title);
        }
    }

    @Override
    public void setViewModel(UsageViewModel viewModel) {
        this.viewModel = viewModel;
        synchronized (this) {
            this.dirtyFlags |= 2;
        }
        // 5 is the same id that setVariable matches for this variable.
        notifyPropertyChanged(5);
        super.requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // The ids are the ones the setters pass to notifyPropertyChanged.
        switch (variableId) {
            case 5:
                setViewModel((UsageViewModel) variable);
                return true;
        }
        return false;
    }
}
