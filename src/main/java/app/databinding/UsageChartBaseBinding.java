/*
 * Holds the views and nested bindings of the usage detail screen, together with the view model
 * they show. A subclass builds every reference and passes it to the constructor, which only stores
 * them. setViewModel is left to the subclass, and getViewModel only returns the protected field,
 * so it reflects whatever that subclass stores there.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.ViewStubProxy;

import com.coui.appcompat.cardlist.COUICardListSelectedItemLayout;
import com.coui.appcompat.grid.COUIPercentWidthFrameLayout;
import com.coui.appcompat.statement.COUIMaxHeightScrollView;
import com.coui.appcompat.toolbar.COUIToolbar;
import com.google.android.material.appbar.AppBarLayout;

import app.disabledtime.TimeUsageDetailViewModel;

/**
 * Base for activity_time_usage_detail: the toolbar, the usage summary and chart includes, and
 * three stubs (app list, app use count, limit) inflated on demand.
 */
public abstract class UsageChartBaseBinding extends ViewDataBinding {
    @NonNull
    public final AppBarLayout appBarLayout;
    /**
     * The three stub proxies hold layouts that are not inflated at first; their views and bindings
     * exist only once a proxy is inflated.
     */
    @NonNull
    public final ViewStubProxy appListStub;
    @NonNull
    public final ViewStubProxy appUsageStub;
    @NonNull
    public final ViewStubProxy limitStub;
    /**
     * Nested bindings of the included chart and head-row layouts; each one keeps its own dirty
     * flags and variables.
     */
    @NonNull
    public final DualChartBinding chartOverview;
    @NonNull
    public final View dividerLine;
    @NonNull
    public final COUIPercentWidthFrameLayout frameLayout;
    @NonNull
    public final COUICardListSelectedItemLayout cardList;
    @NonNull
    public final COUIMaxHeightScrollView scrollView;
    @NonNull
    public final TimeUsageSingleInfoBinding timeUsageNameInclude;
    @NonNull
    public final COUIToolbar toolbar;

    @Nullable
    protected TimeUsageDetailViewModel viewModel;

    protected UsageChartBaseBinding(Object _bindingComponent, View _root, int _localFieldCount,
        @NonNull AppBarLayout appBarLayout, @NonNull ViewStubProxy appListStub,
        @NonNull ViewStubProxy appUsageStub, @NonNull ViewStubProxy limitStub,
        @NonNull DualChartBinding chartOverview, @NonNull View dividerLine,
        @NonNull COUIPercentWidthFrameLayout frameLayout, @NonNull COUICardListSelectedItemLayout cardList,
        @NonNull COUIMaxHeightScrollView scrollView, @NonNull TimeUsageSingleInfoBinding timeUsageNameInclude,
        @NonNull COUIToolbar toolbar) {
        // _localFieldCount is the number of observable fields the base class tracks for this
        // binding.
        super(_bindingComponent, _root, _localFieldCount);
        this.appBarLayout = appBarLayout;
        this.appListStub = appListStub;
        this.appUsageStub = appUsageStub;
        this.limitStub = limitStub;
        this.chartOverview = chartOverview;
        this.dividerLine = dividerLine;
        this.frameLayout = frameLayout;
        this.cardList = cardList;
        this.scrollView = scrollView;
        this.timeUsageNameInclude = timeUsageNameInclude;
        this.toolbar = toolbar;
    }

    public abstract void setViewModel(@Nullable TimeUsageDetailViewModel viewModel);

    /**
     * Null while no view model has been stored.
     */
    @Nullable
    public TimeUsageDetailViewModel getViewModel() {
        return viewModel;
    }
}
