/*
 * Holds the main screen's five views as public final fields for a concrete subclass. The
 * constructor forwards the component, root and field count to ViewDataBinding, then stores each
 * view it receives. The class declares no inflate or binding pass of its own; as it is abstract, a
 * subclass must supply executeBindings and the other abstract ViewDataBinding methods.
 */
package app.databinding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.coui.appcompat.bottomnavigation.COUINavigationView;
import com.coui.appcompat.toolbar.COUIToolbar;
import com.google.android.material.appbar.AppBarLayout;

/**
 * Base for main_activity: a toolbar in an app bar, a divider under it, the content frame and a
 * bottom navigation bar.
 */
public abstract class ActivityMainBinding extends ViewDataBinding {
    @NonNull
    public final View dividerLine;
    @NonNull
    public final FrameLayout frameLayout;
    @NonNull
    public final AppBarLayout mainAppBarLayout;
    @NonNull
    public final COUIToolbar mainToolbar;
    @NonNull
    public final COUINavigationView navigationTool;

    protected ActivityMainBinding(Object _bindingComponent, View _root, int _localFieldCount,
        @NonNull View dividerLine, @NonNull FrameLayout frameLayout,
        @NonNull AppBarLayout mainAppBarLayout, @NonNull COUIToolbar mainToolbar,
        @NonNull COUINavigationView navigationTool) {
        // _localFieldCount tells ViewDataBinding how many observable fields it must track for
        // change listeners.
        super(_bindingComponent, _root, _localFieldCount);
        this.dividerLine = dividerLine;
        this.frameLayout = frameLayout;
        this.mainAppBarLayout = mainAppBarLayout;
        this.mainToolbar = mainToolbar;
        this.navigationTool = navigationTool;
    }
}
