/*
 * Abstract binding that exposes four views: a LinearLayout root, an icon, a percent-width recycler
 * view and a title. The static inflate helpers inflate a fixed layout id through inflateInternal
 * with no parent view and return the result as this type.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.coui.appcompat.grid.COUIPercentWidthRecyclerView;

public abstract class PercentRecyclerBinding extends ViewDataBinding {
    @NonNull
    public final LinearLayout rootLayout;
    @NonNull
    public final ImageView iconView;
    @NonNull
    public final COUIPercentWidthRecyclerView recyclerView;
    @NonNull
    public final TextView titleView;

    protected PercentRecyclerBinding(Object _bindingComponent, View _root, int _localFieldCount,
        @NonNull LinearLayout rootLayout, @NonNull ImageView iconView,
        @NonNull COUIPercentWidthRecyclerView recyclerView, @NonNull TextView titleView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.rootLayout = rootLayout;
        this.iconView = iconView;
        this.recyclerView = recyclerView;
        this.titleView = titleView;
    }

    @NonNull
    public static PercentRecyclerBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static PercentRecyclerBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable Object component) {
        // With a null parent and attachToRoot false, the returned root is detached and must be
        // added to a view group by the caller.
        return inflateInternal(inflater, 2131493086, null, false, component);
    }
}
