/*
 * Holds the four views of a list screen with an empty state: an empty view, its container, an
 * animation view and a recycler view. A subclass constructor maps them from the inflated layout
 * and passes them in; this class only keeps them as final fields and adds no binding logic.
 */
package app.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.COUIRecyclerView;

import com.oplus.anim.EffectiveAnimationView;

public abstract class AnimRecyclerBinding extends ViewDataBinding{

    public final View emptyView;

    public final LinearLayout emptyContainer;

    public final EffectiveAnimationView emptyAnimation;

    public final COUIRecyclerView listView;

    protected AnimRecyclerBinding(Object bindingComponent, View root, int localFieldCount, View emptyView, LinearLayout emptyContainer, EffectiveAnimationView emptyAnimation, COUIRecyclerView listView)
    {
        super(bindingComponent, root, localFieldCount);
        this.emptyView = emptyView;
        this.emptyContainer = emptyContainer;
        this.emptyAnimation = emptyAnimation;
        this.listView = listView;
    }
}
