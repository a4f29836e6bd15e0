/*
 * Abstract holder for a layout with a recycler view and an empty-state view; a subclass maps both
 * from the inflated layout and passes them in, and this class only stores them.
 */
package app.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.coloros.talrenix.view.CustomRecyclerView;

public abstract class RecyclerBinding2 extends ViewDataBinding {

    public final CustomRecyclerView recyclerView;

    public final View emptyHelper;

    protected RecyclerBinding2(Object bindingComponent, View root, int localFieldCount, View emptyHelper, CustomRecyclerView recyclerView)
    {
        super(bindingComponent, root, localFieldCount);
        this.emptyHelper = emptyHelper;
        this.recyclerView = recyclerView;
    }

}
