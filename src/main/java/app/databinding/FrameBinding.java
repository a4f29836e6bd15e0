/*
 * Abstract binding holding one FrameLayout, with static helpers that inflate a fixed layout id.
 * Both inflate overloads end in inflateInternal; the three-argument one supplies the default
 * binding component.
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

public abstract class FrameBinding extends ViewDataBinding {
    @NonNull
    public final FrameLayout frameContainer;

    protected FrameBinding(Object _bindingComponent, View _root, int _localFieldCount,
        @NonNull FrameLayout frameContainer) {
        super(_bindingComponent, _root, _localFieldCount);
        this.frameContainer = frameContainer;
    }

    /**
     * root and attachToRoot are passed through to the inflater; with attachToRoot true, the
     * inflated view is added to root.
     */
    @NonNull
    public static FrameBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static FrameBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // The result of inflateInternal is returned as this type.
        return inflateInternal(inflater, 2131493085, root, attachToRoot, component);
    }

}
