/*
 * Exposes the row's icon, name, container, summary text and checkbox as final fields, and offers
 * static inflate methods that create the binding for the row layout. The short inflate uses
 * DataBindingUtil's default component and delegates to the four-argument form. That form casts
 * what the library returns, so the row layout must be bound by a subclass of this type.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.coloros.talrenix.R;
import com.coui.appcompat.checkbox.COUICheckBox;

/**
 * Base for the check item row; the static inflate methods inflate listitem_add_limit_app.
 */
public abstract class CheckItemBindingBase extends ViewDataBinding {
    public final COUICheckBox checkBox;
    public final ImageView iconView;
    public final FrameLayout rowContainer;
    public final TextView summaryText;
    public final TextView appName;

    protected CheckItemBindingBase(Object bindingComponent, View root, int localFieldCount,
                                   ImageView iconView, TextView appName, FrameLayout rowContainer,
                                   TextView summaryText, COUICheckBox checkBox) {
        // localFieldCount is passed through so the library base can size its table of observed
        // slots.
        super(bindingComponent, root, localFieldCount);
        this.iconView = iconView;
        this.appName = appName;
        this.rowContainer = rowContainer;
        this.summaryText = summaryText;
        this.checkBox = checkBox;
    }

    public static CheckItemBindingBase inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static CheckItemBindingBase inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, Object bindingComponent) {
        // With attachToRoot true the inflated row is added to root; with false, root is used only
        // for layout parameters.
        return (CheckItemBindingBase) ViewDataBinding.inflateInternal(inflater, R.layout.listitem_add_limit_app, root, attachToRoot, bindingComponent);
    }
}
