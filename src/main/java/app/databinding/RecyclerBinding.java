/*
 * Abstract binding whose only field is a recycler view; RecyclerOnlyBinding passes it in after
 * mapBindings finds it as the layout root.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.COUIRecyclerView;

public abstract class RecyclerBinding extends ViewDataBinding {
    @NonNull
    public final COUIRecyclerView recyclerView;

    protected RecyclerBinding(Object _bindingComponent, View _root, int _localFieldCount,
        @NonNull COUIRecyclerView recyclerView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.recyclerView = recyclerView;
    }
}
