/*
 * Holds the toolbar layout's app bar, toolbar, tab layout, divider, content frame, a width-limited
 * frame and one more view as public final fields. Each field is assigned from the constructor
 * parameter of the same name. dividerLine and loadingView are typed as plain View, so a view of
 * any kind can be passed for them.
 */
package app.databinding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.databinding.ViewDataBinding;

import com.coui.appcompat.grid.COUIPercentWidthFrameLayout;
import com.coui.appcompat.toolbar.COUIToolbar;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;

public abstract class ToolbarBindingBase extends ViewDataBinding {
    public final AppBarLayout mainAppBarLayout;
    public final FrameLayout contentContainer;
    public final View dividerLine;
    public final COUIPercentWidthFrameLayout frameLayout;
    public final View loadingView;
    public final COUIToolbar mainToolbar;
    public final TabLayout tabLayout;

    protected ToolbarBindingBase(Object bindingComponent, View root, int localFieldCount,
                                 FrameLayout contentContainer, View dividerLine,
                                 COUIPercentWidthFrameLayout frameLayout, View loadingView,
                                 AppBarLayout mainAppBarLayout, COUIToolbar mainToolbar, TabLayout tabLayout) {
        // localFieldCount goes to the library base, which reserves that many observable slots.
        super(bindingComponent, root, localFieldCount);
        this.contentContainer = contentContainer;
        this.dividerLine = dividerLine;
        this.frameLayout = frameLayout;
        this.loadingView = loadingView;
        this.mainAppBarLayout = mainAppBarLayout;
        this.mainToolbar = mainToolbar;
        this.tabLayout = tabLayout;
    }
}
