/*
 * Abstract binding that holds direct references to four views of an app bar layout: a divider
 * view, a FrameLayout, an AppBarLayout and a toolbar. AppBarCoordinatorBinding finds these views
 * and passes them to the protected constructor, which only stores them.
 */
package app.databinding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.coui.appcompat.toolbar.COUIToolbar;
import com.google.android.material.appbar.AppBarLayout;

public abstract class AppBarBinding extends ViewDataBinding {
    @NonNull
    public final View dividerLine;
    @NonNull
    public final FrameLayout frameLayout;
    @NonNull
    public final AppBarLayout mainAppBarLayout;
    @NonNull
    public final COUIToolbar mainToolbar;

    /**
     * The first three arguments go unchanged to ViewDataBinding, and the four views must already
     * be found and cast by the caller.
     */
    protected AppBarBinding(Object _bindingComponent, View _root, int _localFieldCount,
        @NonNull View dividerLine, @NonNull FrameLayout frameLayout,
        @NonNull AppBarLayout mainAppBarLayout, @NonNull COUIToolbar mainToolbar) {
        super(_bindingComponent, _root, _localFieldCount);
        this.dividerLine = dividerLine;
        this.frameLayout = frameLayout;
        this.mainAppBarLayout = mainAppBarLayout;
        this.mainToolbar = mainToolbar;
    }

}
