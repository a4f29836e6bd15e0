package app.databinding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.coui.appcompat.toolbar.COUIToolbar;
import com.google.android.material.appbar.AppBarLayout;

public abstract class AppBarBinding extends ViewDataBinding {
    @NonNull
    public final View contentView;
    @NonNull
    public final FrameLayout frameContainer;
    @NonNull
    public final AppBarLayout appBar;
    @NonNull
    public final COUIToolbar toolbar;

    protected AppBarBinding(Object _bindingComponent, View _root, int _localFieldCount,
        @NonNull View contentView, @NonNull FrameLayout frameContainer,
        @NonNull AppBarLayout appBar, @NonNull COUIToolbar toolbar) {
        super(_bindingComponent, _root, _localFieldCount);
        this.contentView = contentView;
        this.frameContainer = frameContainer;
        this.appBar = appBar;
        this.toolbar = toolbar;
    }

}
