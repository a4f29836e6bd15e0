/*
 * Binding for a usage-chart screen with a CoordinatorLayout root, two included layouts, three view
 * stubs and one variable, a TimeUsageDetailViewModel. mapBindings fills fourteen slots, which the
 * private constructor casts into the UsageChartBaseBinding constructor, wrapping the stubs in
 * ViewStubProxy objects. A bitmask of dirty flags records what changed: either include, the view
 * model, or everything. executeBindings passes the view model to the chart overview only when the
 * model or everything is dirty, then runs each included binding and each stub binding that has
 * been inflated.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewStub;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.ViewStubProxy;

import com.coui.appcompat.cardlist.COUICardListSelectedItemLayout;
import com.coui.appcompat.grid.COUIPercentWidthFrameLayout;
import com.coui.appcompat.statement.COUIMaxHeightScrollView;
import com.coui.appcompat.toolbar.COUIToolbar;
import com.google.android.material.appbar.AppBarLayout;

import app.disabledtime.TimeUsageDetailViewModel;

public class UsageChartBinding extends UsageChartBaseBinding {

    private static final IncludedLayouts includedLayouts;
    private static final SparseIntArray viewIds;
    static {
        includedLayouts = new IncludedLayouts(14);
        // The include inside slot 1, the first LinearLayout, goes to slot 3; the one inside slot
        // 2, the second LinearLayout, goes to slot 4. Both slots hold bindings.
        includedLayouts.setIncludes(1, new
                String[]{"listitem_time_usage_single_info"}, new int[]{3}, new int[]{2131493126});
        includedLayouts.setIncludes(2, new
                String[]{"layout_usage_chart_overview"}, new int[]{4}, new int[]{2131493117});
        viewIds = new SparseIntArray();
        // Ids fill slots 5 to 13; slots 8, 9 and 10 are ViewStubs, which the constructor wraps in
        // proxies.
        viewIds.put(2131297033, 5);
        viewIds.put(2131296681, 6);
        viewIds.put(2131296924, 7);
        viewIds.put(2131296368, 8);
        viewIds.put(2131296369, 9);
        viewIds.put(2131296378, 10);
        viewIds.put(2131296367, 11);
        viewIds.put(2131297199, 12);
        viewIds.put(2131296607, 13);
    }

    // views
    @NonNull
    private final CoordinatorLayout rootLayout;

    @NonNull
    private final LinearLayout usageSummaryLayout;
    @NonNull
    private final LinearLayout dailyLayout;

    private long dirtyFlags = -1L;

    public UsageChartBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View view) {
        // Fourteen slots: root 0, the two LinearLayouts 1 and 2, the included bindings 3 and 4,
        // and the views with ids 5 to 13.
        this(bindingComponent, view, ViewDataBinding.mapBindings(bindingComponent, view, 14, includedLayouts, viewIds));
    }

    private UsageChartBinding(DataBindingComponent bindingComponent, View view, Object[] bindings) {
        // A local field count of 2 gives local fields 0 and 1 to the two included bindings,
        // matching the cases in onFieldChange.
        super(bindingComponent, view, 2
            , (AppBarLayout) bindings[11]
            , new ViewStubProxy((ViewStub) bindings[8])
            , new ViewStubProxy((ViewStub) bindings[9])
            , new ViewStubProxy((ViewStub) bindings[10])
            , (DualChartBinding) bindings[4]
            , (View) bindings[13]
            , (COUIPercentWidthFrameLayout) bindings[6]
            , (COUICardListSelectedItemLayout) bindings[7]
            , (COUIMaxHeightScrollView) bindings[5]
            , (TimeUsageSingleInfoBinding) bindings[3]
            , (COUIToolbar) bindings[12]
            );
        // Each proxy gets this binding as its container, so the binding created when a stub
        // inflates is tied to this one.
        this.appListStub.setContainingBinding(this);
        this.appUsageStub.setContainingBinding(this);
        this.limitStub.setContainingBinding(this);
        // Registers the overview include as contained, so its rebind requests go through this
        // binding; the single-info include is registered the same way below.
        setContainedBinding(chartOverview);
        this.rootLayout = (CoordinatorLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.usageSummaryLayout = (LinearLayout) bindings[1];
        this.usageSummaryLayout.setTag(null);
        this.dailyLayout = (LinearLayout) bindings[2];
        this.dailyLayout.setTag(null);
        setContainedBinding(timeUsageNameInclude);
        setRootTag(view);
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        // Copies the flags and clears them in one locked step, so a change that arrives during
        // binding sets fresh bits and triggers another pass instead of being lost.
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        // Reads the field once, so the whole pass uses one view model even if setViewModel runs at
        // the same time; the value may be null.
        TimeUsageDetailViewModel viewModelObserverGoal = viewModel;
        // 0b1100 covers bit 2 (setViewModel) and bit 3 (invalidateAll). After setViewModel alone,
        // the flags are 0b100, and 0b100 & 0b1100 = 0b100, so bindData runs. After only the
        // overview reports a change, the flags are 0b10 and the AND is 0, so bindData is skipped.
        if ((dirtyFlags & 0b1100) != 0) {
            chartOverview.bindData(viewModelObserverGoal);
        }

        // The includes run on every pass, whatever bits were set.
        executeBindingsOn(timeUsageNameInclude);
        executeBindingsOn(chartOverview);
        // getBinding is null until the stub is inflated, so stubs that were never inflated are
        // skipped.
        if (this.appListStub.getBinding() != null) {
            executeBindingsOn(appListStub.getBinding());
        }
        if (this.appUsageStub.getBinding() != null) {
            executeBindingsOn(appUsageStub.getBinding());
        }
        if (this.limitStub.getBinding() != null) {
            executeBindingsOn(limitStub.getBinding());
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        // for each binding
        if (timeUsageNameInclude.hasPendingBindings()) {
            return true;
        }
        if (chartOverview.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Sets only bit 3, replacing any pending bits; because bit 3 lies inside 0b1100, the
            // next executeBindings passes the view model to the overview again.
            dirtyFlags = 0b1000;
        }
        // for each binding
        timeUsageNameInclude.invalidateAll();
        chartOverview.invalidateAll();
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            // Local field 0 is the single-info include and local field 1 the overview include; any
            // other id returns false.
            case 0 :
                return onTimeUsageChanged((TimeUsageSingleInfoBinding) object, fieldId
                );
            case 1 :
                return onOverviewChanged((DualChartBinding) object, fieldId);
        }
        return false;
    }
    private boolean onTimeUsageChanged(TimeUsageSingleInfoBinding timeUsage, int fieldId) {
        // Only fieldId 0 sets bit 0; that bit alone does not make executeBindings call bindData.
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0b1;
            }
            return true;
        }
        return false;
    }
    private boolean onOverviewChanged(DualChartBinding overview, int fieldId) {
        // Only fieldId 0 sets bit 1, which is outside the 0b1100 mask, so the overview's own
        // bindings rerun but bindData does not.
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0b10;
            }
            return true;
        }
        return false;
    }


    @Override
    public void setViewModel(@Nullable TimeUsageDetailViewModel viewModelParam) {
        // The field is stored before the flag is set, so the pass requested below reads the new
        // model.
        this.viewModel = viewModelParam;
        synchronized (this) {
            dirtyFlags |= 0b100;
        }
        // Notifies observers under property id 7, the same id setVariable accepts, then schedules
        // a rebind.
        notifyPropertyChanged(7);
        super.requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // The ids are the ones the setters pass to notifyPropertyChanged.
        switch (variableId) {
            case 7:
                // A variable of another type makes the cast throw ClassCastException; a null value
                // passes the cast and is stored.
                setViewModel((TimeUsageDetailViewModel) variable);
                return true;
        }
        return false;
    }
}
