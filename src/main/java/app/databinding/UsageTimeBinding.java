/*
 * Binds the usage time screen. It maps the chart area, scroll view, category indicators, limit
 * row, rotating tab view and check list, and nests an included chart overview binding. Setting the
 * view model marks bit 2 and schedules a rebind. executeBindings then passes the view model to the
 * nested binding through bindData when bit 2 or the full-invalidate bit 8 is set, and afterwards
 * runs the nested binding's own pending work. Invalidation, pending checks and the lifecycle owner
 * also reach the nested binding, so the two stay in step.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.COUIRecyclerView;

import app.disabledtime.UsageStatisticsViewModel;
import app.limit.ui.MainUsageFragment;

import com.coloros.talrenix.R;
import com.coloros.talrenix.view.CategoryIndicatorView;
import com.coui.appcompat.cardlist.COUICardListSelectedItemLayout;
import com.coui.appcompat.rotateview.COUIRotateView;
import com.coui.appcompat.scrollview.COUINestedScrollView;

public class UsageTimeBinding extends CategoryScreenBinding {

    private static final ViewDataBinding.IncludedLayouts INCLUDES;
    private static final SparseIntArray VIEW_IDS;

    static {
        // 15 is the size of the bindings array. The include sits inside the view at position 1,
        // and its binding is placed at position 2.
        INCLUDES = new ViewDataBinding.IncludedLayouts(15);
        INCLUDES.setIncludes(
                1,
                new String[]{"layout_usage_chart_overview"},
                new int[]{2},
                new int[]{R.layout.layout_usage_chart_overview});
        // Positions 3 to 14 feed the constructor's casts; the casts follow the order of the
        // superclass parameters, not the order of this table.
        VIEW_IDS = new SparseIntArray();
        VIEW_IDS.put(R.id.chart_container, 3);
        VIEW_IDS.put(R.id.scrollView, 4);
        VIEW_IDS.put(R.id.ll_usage_limit, 5);
        VIEW_IDS.put(R.id.tv_usage_indicator_all, 6);
        VIEW_IDS.put(R.id.tv_usage_indicator_pc, 7);
        VIEW_IDS.put(R.id.tv_usage_indicator_pad, 8);
        VIEW_IDS.put(R.id.tv_usage_limit, 9);
        VIEW_IDS.put(R.id.iv_usage_limit_down, 10);
        VIEW_IDS.put(R.id.cl_chart_category, 11);
        VIEW_IDS.put(R.id.crl_view_pager, 12);
        VIEW_IDS.put(R.id.tabLayout_usage_time, 13);
        VIEW_IDS.put(R.id.cl_util_check, 14);
    }

    private long dirtyFlags;
    private final LinearLayout rootLayout3;

    public UsageTimeBinding(androidx.databinding.DataBindingComponent bindingComponent, View view) {
        this(bindingComponent, view, ViewDataBinding.mapBindings(bindingComponent, view, 15, INCLUDES, VIEW_IDS));
    }

    private UsageTimeBinding(androidx.databinding.DataBindingComponent bindingComponent, View view, Object[] bindings) {
        // The 1 is the observable slot for the included chart binding. Position 0, the root, is
        // cast to the nested scroll view type, and position 2 is the included binding.
        super(
                bindingComponent,
                view,
                1,
                (ConstraintLayout) bindings[3],
                (CategoryIndicatorView) bindings[6],
                (CategoryIndicatorView) bindings[7],
                (CategoryIndicatorView) bindings[8],
                (DualChartBinding) bindings[2],
                (TextView) bindings[10],
                (COUIRotateView) bindings[13],
                (LinearLayout) bindings[11],
                (COUINestedScrollView) bindings[0],
                (COUICardListSelectedItemLayout) bindings[4],
                (COUIRecyclerView) bindings[14],
                (ConstraintLayout) bindings[9],
                (TextView) bindings[12],
                (ConstraintLayout) bindings[5]);
        this.dirtyFlags = -1L;
        // Makes the included binding send its rebind requests through this one.
        setContainedBinding(this.chartOverview);
        this.maxHeightScrollview.setTag(null);
        // The view that holds the include is kept only in this class.
        this.rootLayout3 = (LinearLayout) bindings[1];
        this.rootLayout3.setTag(null);
        setRootTag(view);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Bit 8 is the full-invalidate bit; bit 1 marks a change in the included binding, and
            // bit 2 a new view model.
            this.dirtyFlags = 8;
        }
        this.chartOverview.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.dirtyFlags != 0) {
                return true;
            }
        }
        // Checked after the lock is released, since the included binding keeps its own flags.
        if (this.chartOverview.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(
            int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onChangeChartBinding(
                        (DualChartBinding) object, fieldId);
        }
        return false;
    }

    private boolean onChangeChartBinding(DualChartBinding DualChartBinding, int fieldId) {
        // fieldId 0 means the included binding changed as a whole; this sets bit 1.
        if (fieldId == 0) {
            synchronized (this) {
                this.dirtyFlags |= 1;
            }
            return true;
        }
        return false;
    }

    @Override
    public void setLifecycleOwner(LifecycleOwner lifecycle_owner) {
        super.setLifecycleOwner(lifecycle_owner);
        // Forwarded so the included binding observes with the same lifecycle owner as this one.
        this.chartOverview.setLifecycleOwner(lifecycle_owner);
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        UsageStatisticsViewModel viewModel = this.viewModel;
        // Mask 10 covers bits 2 and 8. After setViewModel, dirtyFlags is 2 and 2 & 10 = 2, so
        // bindData runs. When only the included binding has reported a change, just bit 1 is set,
        // 1 & 10 = 0, and bindData is skipped.
        if ((dirtyFlags & 10) != 0) {
            // viewModel is passed on as it is, and may be null if none has been set.
            this.chartOverview.bindData(viewModel);
        }
        // Runs on every pass, so the included binding's pending work happens here even when
        // bindData is skipped.
        ViewDataBinding.executeBindingsOn(this.chartOverview);
    }

    @Override
    public void setViewModel(UsageStatisticsViewModel viewModel) {
        this.viewModel = viewModel;
        synchronized (this) {
            this.dirtyFlags |= 2;
        }
        // 5 is the id that setVariable matches for the view model.
        notifyPropertyChanged(5);
        super.requestRebind();
    }

    @Override
    public void setPresenter(MainUsageFragment presenter) {
        // Stored without a dirty bit or a rebind, since executeBindings never reads it.
        this.presenter = presenter;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // The ids are the ones the setters pass to notifyPropertyChanged.
        switch (variableId) {
            // Only the view model can be set by id; the presenter has to be set through
            // setPresenter.
            case 5:
                setViewModel((UsageStatisticsViewModel) variable);
                return true;
        }
        return false;
    }
}
