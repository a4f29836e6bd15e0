/*
 * Binds a UsageViewModel to a constraint layout holding three text views and two included chart
 * layouts. bindData stores the model, sets a dirty bit and requests a rebind. onFieldChange sets
 * per-item bits when an observed string field or a nested chart changes. executeBindings then
 * reads and clears the bits, re-registers the three fields, writes the texts through
 * ViewUtils.setAnimatedText and hands the model to both charts. Both charts are contained
 * bindings, so invalidateAll, hasPendingBindings, setLifecycleOwner and executeBindings also
 * forward to them.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;

import app.binding.visibility.ViewUtils;
import app.disabledtime.UsageViewModel;

public class DualChartBindingImpl extends DualChartBinding{


    private static final ViewDataBinding.IncludedLayouts INCLUDES;
    private static final SparseIntArray VIEWS_WITH_IDS;
    static
    {
        // Six slots: slot 0 is the root, which declares the includes, and slots 4 and 5 are the
        // two includes. Both includes use the same layout resource, so mapBindings builds a
        // separate binding for each one.
        INCLUDES = new ViewDataBinding.IncludedLayouts(6);
        INCLUDES.setIncludes(0, new String[] { "layout_usage_chart_with_mark", "layout_usage_chart_with_mark" },
                new int[] { 4, 5 },
                new int[] { 2131493118, 2131493118 });
        // No id-only views here: the texts come from their binding tags and the charts from the
        // includes.
        VIEWS_WITH_IDS = null;
    }
    /**
     * Bit layout: 0x1 label field, 0x2 day chart, 0x4 value field, 0x8 week chart, 0x10 summary
     * field, 0x20 model replaced, 0x40 full rebind.
     */
    private long mDirtyFlags = -1L;
    private final ConstraintLayout rootLayout;

    public DualChartBindingImpl(DataBindingComponent bindingComponent, View root)
    {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 6, INCLUDES, VIEWS_WITH_IDS));
    }

    private DualChartBindingImpl(DataBindingComponent bindingComponent, View root, Object[] objects)
    {
        // localFieldCount 5 sizes the listener table for local ids 0 to 4, the ids handled in
        // onFieldChange. Note that slot 3 becomes label and slot 1 becomes summary.
        super(bindingComponent, root, 5, (ChartPageBindingBase)objects[4],
                (ChartPageBindingBase)objects[5], (TextView)objects[3],
                (TextView)objects[2], (TextView)objects[1]);
        // Makes the chart bindings send their rebind requests to this binding, so their pending
        // work runs inside this binding's executeBindings through executeBindingsOn.
        setContainedBinding(chartDay);
        setContainedBinding(chartWeek);
        rootLayout = (ConstraintLayout)objects[0];
        rootLayout.setTag(null);
        label.setTag(null);
        value.setTag(null);
        summary.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId)
    {
        // Ids follow the bit table: 0 label, 1 day chart, 2 value, 3 week chart, 4 summary. Any
        // other id reports no change.
        switch (localFieldId) {
            case 0:
                return onLabelChanged((ObservableField)object, fieldId);
            case 1:
                return onFirstChartChanged((ChartPageBindingBase)object, fieldId);
            case 2:
                return onValueChanged((ObservableField)object, fieldId);
            case 3:
                return onSecondChartChanged((ChartPageBindingBase)object, fieldId);
            case 4:
                return onSummaryChanged((ObservableField)object, fieldId);
        }
        return false;
    }

    @Override
    protected void executeBindings()
    {
        long dirtyFlags;
        synchronized (this) {
            // Copying and clearing under the lock means a change that arrives during the work
            // below sets fresh bits and schedules another pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0L;
        }

        UsageViewModel usageViewModel = data;
        String labelText;
        String valueText;
        String summaryText;

        // 0x1, 0x4, 0x10: label, value and summary fields changed; 0x20: new model; 0x40: full rebind
        if ((dirtyFlags & 0x75L) != 0L) {
            // 0x61 is a full rebind, a new model or a label change. For example, flags 0x20 after
            // bindData pass 0x61, 0x64 and 0x70, so all three fields are re-read.
            if ((dirtyFlags & 0x61L) != 0L) {
                ObservableField<String> labelField;
                if (usageViewModel != null) {
                    labelField = usageViewModel.getDayText();
                } else {
                    labelField = null;
                }
                // Moves the observation in slot 0 to the current model's field and drops the old
                // one, so later label edits reach onLabelChanged. A null field only unregisters.
                updateRegistration(0, labelField);
                if (labelField != null) {
                    labelText = labelField.get();
                } else {
                    labelText = null;
                }
            } else {
                labelText = null;
            }
            if ((dirtyFlags & 0x64L) != 0L) {
                ObservableField<String> valueField;
                if (usageViewModel != null) {
                    valueField = usageViewModel.getHeaderText();
                } else {
                    valueField = null;
                }
                // Same re-registration for slot 2, the value field; slot 4 below does the same for
                // the summary.
                updateRegistration(2, valueField);
                if (valueField != null) {
                    valueText = valueField.get();
                } else {
                    valueText = null;
                }
            } else {
                valueText = null;
            }
            if ((dirtyFlags & 0x70L) != 0L) {
                ObservableField<String> summaryField;
                if (usageViewModel != null) {
                    summaryField = usageViewModel.getWeekText();
                } else {
                    summaryField = null;
                }
                updateRegistration(4, summaryField);
                if (summaryField != null) {
                    summaryText = summaryField.get();
                } else {
                    summaryText = null;
                }
            } else {
                summaryText = null;
            }
        } else {
            // None of the text bits is set, for example flags 0x2 after a day-chart change. The
            // texts keep their current values and only the charts' own pending work runs below.
            summaryText = null;
            labelText = null;
            valueText = null;
        }

        // The charts receive the model only when it is replaced or on a full rebind, not on text
        // changes.
        if ((dirtyFlags & 0x60L) != 0L) {
            chartDay.setViewModel(usageViewModel);
            chartWeek.setViewModel(usageViewModel);
        }

        if ((dirtyFlags & 0x61L) != 0L) {
            // Written only when its own bit or 0x60 is set, so a change to one string leaves the
            // other two views untouched.
            ViewUtils.setAnimatedText(label, labelText);
        }

        if ((dirtyFlags & 0x64L) != 0L) {
            ViewUtils.setAnimatedText(value, valueText);
        }

        if ((dirtyFlags & 0x70L) != 0L) {
            ViewUtils.setAnimatedText(summary, summaryText);
        }

        // Runs whatever rebinding the charts have pending, whether or not any of this binding's
        // bits were set.
        ViewDataBinding.executeBindingsOn(chartDay);
        ViewDataBinding.executeBindingsOn(chartWeek);
    }

    @Override
    public boolean hasPendingBindings()
    {
        synchronized (this) {
            if (mDirtyFlags != 0L) {
                return true;
            }

        }
        // Pending work in either chart also counts, because that work only runs from this
        // binding's executeBindings.
        if (chartDay.hasPendingBindings()) {
            return true;
        }

        if (chartWeek.hasPendingBindings()) {
            return true;
        }

        return false;
    }

    @Override
    public void invalidateAll()
    {
        synchronized (this) {
            // Assigns rather than ORs. Bit 0x40 is in every mask used by executeBindings, so it
            // already covers all other bits.
            mDirtyFlags = 64L;
        }
        chartDay.invalidateAll();
        chartWeek.invalidateAll();
        requestRebind();
    }

    @Override
    public void setLifecycleOwner(LifecycleOwner lifecycleOwner)
    {
        // Forwarded so that both charts observe with the same owner as this binding.
        super.setLifecycleOwner(lifecycleOwner);
        chartDay.setLifecycleOwner(lifecycleOwner);
        chartWeek.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    public void bindData(UsageViewModel item)
    {
        data = item;
        synchronized (this) {
            // Bit 0x20 makes the next pass re-read all three fields, re-register them and give
            // both charts the new model.
            mDirtyFlags |= 32L;
        }
        // Id 5 is the same id that setVariable maps back to bindData.
        notifyPropertyChanged(5);
        super.requestRebind();
    }

    private boolean onFirstChartChanged(ChartPageBindingBase chartPageBindingBase, int fieldId)
    {
        // Property id 0 means the whole chart binding changed; other ids are ignored and return
        // false. The week-chart handler below follows the same rule with bit 0x8.
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 2L;
            }
            return true;
        }
        return false;
    }

    private boolean onSecondChartChanged(ChartPageBindingBase chartPageBindingBase, int fieldId)
    {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 8L;
            }
            return true;
        }
        return false;
    }

    /**
     * Bit 0x1 is in mask 0x61, so the next pass re-reads and rewrites only the label.
     */
    private boolean onLabelChanged(ObservableField<String> observableField, int fieldId)
    {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 1L;
            }
            return true;
        }
        return false;
    }

    /**
     * Bit 0x4 is in mask 0x64, so only the value text is re-read.
     */
    private boolean onValueChanged(ObservableField<String> observableField, int fieldId)
    {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 4L;
            }
            return true;
        }
        return false;
    }

    /**
     * Bit 0x10 is in mask 0x70, so only the summary text is re-read.
     */
    private boolean onSummaryChanged(ObservableField<String> observableField, int fieldId)
    {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // The ids are the ones the setters pass to notifyPropertyChanged.
        switch (variableId) {
            case 5:
                bindData((UsageViewModel) variable);
                return true;
        }
        // Returning false for an unknown id tells the caller the variable does not belong to this
        // layout.
        return false;
    }
}
