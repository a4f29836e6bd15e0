/*
 * Abstract binding for a search screen: it exposes a content view, a frame container, a recycler
 * view, a search view, a toolbar and the binding of an included search-result panel. The static
 * inflate helpers inflate a fixed layout id through inflateInternal, optionally into a parent, and
 * return the result as this type.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.COUIRecyclerView;

import com.coui.appcompat.searchview.COUISearchViewAnimate;
import com.coui.appcompat.toolbar.COUIToolbar;

public abstract class SearchViewBinding extends ViewDataBinding {
    @NonNull
    public final View contentView;
    @NonNull
    public final FrameLayout frameContainer;
    @NonNull
    public final COUIRecyclerView recyclerView;
    /**
     * Holds the binding of an included layout, not a view; SearchPanelBinding registers it as
     * contained and drives its rebinds.
     */
    @NonNull
    public final AnimRecyclerBinding searchPanel;
    @NonNull
    public final COUISearchViewAnimate searchView;
    @NonNull
    public final COUIToolbar toolbar;

    protected SearchViewBinding(Object _bindingComponent, View _root, int _localFieldCount,
        @NonNull View contentView, @NonNull FrameLayout frameContainer,
        @NonNull COUIRecyclerView recyclerView, @NonNull AnimRecyclerBinding searchPanel,
        @NonNull COUISearchViewAnimate searchView, @NonNull COUIToolbar toolbar) {
        super(_bindingComponent, _root, _localFieldCount);
        this.contentView = contentView;
        this.frameContainer = frameContainer;
        this.recyclerView = recyclerView;
        this.searchPanel = searchPanel;
        this.searchView = searchView;
        this.toolbar = toolbar;
    }

    @NonNull
    public static SearchViewBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup root, boolean attachToRoot) {
        // Supplies the default binding component; root and attachToRoot are passed through
        // unchanged.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static SearchViewBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // When attachToRoot is true, the inflated view is added to root.
        return inflateInternal(inflater, 2131493112, root, attachToRoot, component);
    }
}
