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

/**
 * Exposes the category screen views, a nested DualChartBinding header, and a view model and
 * presenter variable set through the abstract setters.
 */
public abstract class CategoryScreenBinding extends ViewDataBinding {

    public final ConstraintLayout categoryScreenLayout;

    public final CategoryIndicatorView indicatorA;

    public final CategoryIndicatorView indicatorB;

    public final CategoryIndicatorView indicatorC;

    /**
     * This is a nested binding, not a view. Its own pending bindings run with it.
     */
    public final DualChartBinding categoryHeader;

    public final TextView categoryFooterTitle;

    public final COUIRotateView categoryFooterArrow;

    public final LinearLayout categoryFooterDetail;

    public final COUINestedScrollView categoryRecyclerScroll;

    public final COUICardListSelectedItemLayout categoryList;

    public final COUIRecyclerView categoryRecycler;

    public final ConstraintLayout categoryFooter;

    public final TextView categoryFooterDescription;

    public final ConstraintLayout categoryFooterLayout;

    protected UsageStatisticsViewModel viewModel;

    protected MainUsageFragment presenter;

    protected CategoryScreenBinding(Object bindingComponent, View root, int localFieldCount, ConstraintLayout categoryScreenLayout, CategoryIndicatorView indicatorA, CategoryIndicatorView indicatorB, CategoryIndicatorView indicatorC, DualChartBinding categoryHeader, TextView categoryFooterTitle, COUIRotateView categoryFooterArrow, LinearLayout categoryFooterDetail, COUINestedScrollView categoryRecyclerScroll, COUICardListSelectedItemLayout categoryList, COUIRecyclerView categoryRecycler, ConstraintLayout categoryFooter, TextView categoryFooterDescription, ConstraintLayout categoryFooterLayout)
    {
        super(bindingComponent, root, localFieldCount);
        this.categoryScreenLayout = categoryScreenLayout;
        this.indicatorA = indicatorA;
        this.indicatorB = indicatorB;
        this.indicatorC = indicatorC;
        this.categoryHeader = categoryHeader;
        this.categoryFooterTitle = categoryFooterTitle;
        this.categoryFooterArrow = categoryFooterArrow;
        this.categoryFooterDetail = categoryFooterDetail;
        this.categoryRecyclerScroll = categoryRecyclerScroll;
        this.categoryList = categoryList;
        this.categoryRecycler = categoryRecycler;
        this.categoryFooter = categoryFooter;
        this.categoryFooterDescription = categoryFooterDescription;
        this.categoryFooterLayout = categoryFooterLayout;
    }

    /**
     * The cast holds only if the layout inflated here generates a CategoryScreenBinding subclass.
     * If it does not, the cast throws ClassCastException.
     */
    @Deprecated
    public static CategoryScreenBinding inflateWithComponent(LayoutInflater inflater, ViewGroup parent, boolean attachToParent, Object bindingComponent) {
        return (CategoryScreenBinding)ViewDataBinding.inflateInternal(inflater, 2131493089, parent, attachToParent, bindingComponent);
    }

    /**
     * Implementations store the presenter and schedule a rebind.
     */
    public abstract void setPresenter(MainUsageFragment item);

    public abstract void setViewModel(UsageStatisticsViewModel item);

    /**
     * Uses the default component from DataBindingUtil. attachToParent has the same meaning as in
     * LayoutInflater.inflate.
     */
    public static CategoryScreenBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent)
    {
        return inflateWithComponent(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
    }

}
