/*
 * Abstract binding for a category usage screen. It exposes the header, indicator, chart, list and
 * footer views as final fields, and declares setters for a view model and a fragment that a
 * concrete subclass implements. Callers get an instance through inflate, which passes the default
 * binding component to inflateWithComponent. That method has inflateInternal inflate the layout
 * resource and casts the binding it returns. The chart area is a nested DualChartBinding rather
 * than a plain view, so its views and data are reached through chartOverview.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.COUIRecyclerView;

import com.coloros.talrenix.view.CategoryIndicatorView;
import com.coui.appcompat.cardlist.COUICardListSelectedItemLayout;
import com.coui.appcompat.rotateview.COUIRotateView;
import com.coui.appcompat.scrollview.COUINestedScrollView;

import app.disabledtime.UsageStatisticsViewModel;
import app.limit.ui.MainUsageFragment;

public abstract class CategoryScreenBinding extends ViewDataBinding {

    public final ConstraintLayout rootLayout;

    public final CategoryIndicatorView categoryFirst;

    public final CategoryIndicatorView categorySecond;

    public final CategoryIndicatorView categoryThird;

    /**
     * A nested binding for an included chart layout, not a view; its model is supplied through its
     * own bindData.
     */
    public final DualChartBinding chartOverview;

    public final TextView selectedTitle;

    public final COUIRotateView expandArrow;

    public final LinearLayout contentLayout;

    public final COUINestedScrollView maxHeightScrollview;

    public final COUICardListSelectedItemLayout cardLayout;

    public final COUIRecyclerView recyclerView;

    public final ConstraintLayout headerLayout;

    public final TextView categoryFooterDescription;

    public final ConstraintLayout footerLayout;

    /**
     * Protected state for the subclass; nothing in this class reads or writes it or presenter.
     */
    protected UsageStatisticsViewModel viewModel;

    protected MainUsageFragment presenter;

    protected CategoryScreenBinding(Object bindingComponent, View root, int localFieldCount, ConstraintLayout rootLayout, CategoryIndicatorView categoryFirst, CategoryIndicatorView categorySecond, CategoryIndicatorView categoryThird, DualChartBinding chartOverview, TextView selectedTitle, COUIRotateView expandArrow, LinearLayout contentLayout, COUINestedScrollView maxHeightScrollview, COUICardListSelectedItemLayout cardLayout, COUIRecyclerView recyclerView, ConstraintLayout headerLayout, TextView categoryFooterDescription, ConstraintLayout footerLayout)
    {
        super(bindingComponent, root, localFieldCount);
        this.rootLayout = rootLayout;
        this.categoryFirst = categoryFirst;
        this.categorySecond = categorySecond;
        this.categoryThird = categoryThird;
        this.chartOverview = chartOverview;
        this.selectedTitle = selectedTitle;
        this.expandArrow = expandArrow;
        this.contentLayout = contentLayout;
        this.maxHeightScrollview = maxHeightScrollview;
        this.cardLayout = cardLayout;
        this.recyclerView = recyclerView;
        this.headerLayout = headerLayout;
        this.categoryFooterDescription = categoryFooterDescription;
        this.footerLayout = footerLayout;
    }

    @Deprecated
    public static CategoryScreenBinding inflateWithComponent(LayoutInflater inflater, ViewGroup parent, boolean attachToParent, Object bindingComponent) {
        // The cast assumes the layout resource inflates to a CategoryScreenBinding subclass. When
        // attachToParent is true, the inflated root is added to parent.
        return (CategoryScreenBinding)ViewDataBinding.inflateInternal(inflater, 2131493089, parent, attachToParent, bindingComponent);
    }

    /**
     * Abstract, so the concrete binding decides how the fragment is stored and when a rebind is
     * requested; setViewModel works the same way.
     */
    public abstract void setPresenter(MainUsageFragment item);

    public abstract void setViewModel(UsageStatisticsViewModel item);

    /**
     * Uses the process-wide default component from DataBindingUtil, which is null unless one has
     * been set.
     */
    public static CategoryScreenBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent)
    {
        return inflateWithComponent(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
    }

}
