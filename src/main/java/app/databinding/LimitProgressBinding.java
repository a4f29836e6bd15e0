/*
 * Abstract binding that exposes four views of a progress-limit row: the root ConstraintLayout, an
 * icon, a LimitProgressView and a title. The static inflate helpers inflate a fixed layout id
 * through inflateInternal without a parent view and return the result as this type.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.coloros.talrenix.view.LimitProgressView;

public abstract class LimitProgressBinding extends ViewDataBinding {
    @NonNull
    public final ConstraintLayout rootLayout;
    @NonNull
    public final AppCompatImageView iconView;
    @NonNull
    public final LimitProgressView limitProgress;
    @NonNull
    public final AppCompatTextView titleView;

    protected LimitProgressBinding(Object _bindingComponent, View _root, int _localFieldCount,
        @NonNull ConstraintLayout rootLayout, @NonNull AppCompatImageView iconView,
        @NonNull LimitProgressView limitProgress, @NonNull AppCompatTextView titleView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.rootLayout = rootLayout;
        this.iconView = iconView;
        this.limitProgress = limitProgress;
        this.titleView = titleView;
    }

    @NonNull
    public static LimitProgressBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static LimitProgressBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable Object component) {
        // Passes no parent and does not attach, so the caller must add the returned root to a view
        // group. Layout parameters on the layout's root element are not resolved against a parent
        // during inflation.
        return inflateInternal(inflater, 2131493188, null, false, component);
    }
}
