/*
 * Holds the tips dialog's image, title, message and two buttons as public fields, and offers two
 * static inflate entry points. The three-argument inflate supplies the default binding component
 * and forwards to the four-argument one. That one hands the layout id to inflateInternal. The
 * binding object returned is whichever one the registered mapper creates for that layout, so this
 * class carries no binding pass itself.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.coui.appcompat.button.COUIButton;

/**
 * Base for layout_pss_set_tips_dialog: an image, a title, a message and two buttons.
 */
public abstract class ButtonPanelBaseBinding extends ViewDataBinding {
    @NonNull
    public final COUIButton primaryButton;
    @NonNull
    public final COUIButton secondaryButton;
    @NonNull
    public final ImageView tipsImage;
    @NonNull
    public final TextView tipsMessage;
    @NonNull
    public final TextView tipsTitle;

    protected ButtonPanelBaseBinding(Object _bindingComponent, View _root, int _localFieldCount,
        @NonNull COUIButton primaryButton, @NonNull COUIButton secondaryButton,
        @NonNull ImageView tipsImage, @NonNull TextView tipsMessage, @NonNull TextView tipsTitle) {
        // ViewDataBinding must be initialised with the root and field count before the view fields
        // are stored.
        super(_bindingComponent, _root, _localFieldCount);
        this.primaryButton = primaryButton;
        this.secondaryButton = secondaryButton;
        this.tipsImage = tipsImage;
        this.tipsMessage = tipsMessage;
        this.tipsTitle = tipsTitle;
    }

    @NonNull
    public static ButtonPanelBaseBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup root, boolean attachToRoot) {
        // The default component is nullable and stays null unless the app has set one.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ButtonPanelBaseBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // Inflates layout_pss_set_tips_dialog and returns the mapper's binding for it, typed as
        // this class.
        return inflateInternal(inflater, com.coloros.talrenix.R.layout.layout_pss_set_tips_dialog, root, attachToRoot, component);
    }
}
