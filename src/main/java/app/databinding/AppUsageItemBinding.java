/*
 * Holds typed references to the ten views of one app-usage row and three bound values: a usage
 * entry, a checked flag and a visible flag. A subclass supplies the setters. The static inflate
 * methods build the row through ViewDataBinding.inflateInternal and cast what it returns to this
 * type. Callers push data through setUsage, setChecked and setVisible. The getters read back only
 * what those setters stored in the protected fields.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.coloros.talrenix.module.main.model.entity.AppUsage;
import com.coui.appcompat.cardlist.COUICardListSelectedItemLayout;
import com.coui.appcompat.progressbar.COUIHorizontalProgressBar;

public abstract class AppUsageItemBinding extends ViewDataBinding {
    public final CheckBox checkBox;

    public final COUICardListSelectedItemLayout itemLayout;
    /**
     * The getters below return these three fields as last assigned; nothing in this class writes
     * them, so they change only through a subclass setter.
     */
    protected boolean mChecked;

    protected AppUsage usage;

    protected boolean mVisible;

    public final TextView label;

    public final ImageView iconView;

    public final TextView durationText;

    public final FrameLayout container;

    public final TextView summaryText;

    public final FrameLayout barContainer;

    public final COUIHorizontalProgressBar progressBar;

    public final TextView percentText;

    protected AppUsageItemBinding(Object _bindingComponent, View _root, int _localFieldCount, CheckBox checkBox, COUICardListSelectedItemLayout itemLayout, TextView label, ImageView iconView, TextView durationText, FrameLayout container, TextView summaryText, FrameLayout barContainer, COUIHorizontalProgressBar progressBar, TextView percentText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.checkBox = checkBox;
        this.itemLayout = itemLayout;
        this.label = label;
        this.iconView = iconView;
        this.durationText = durationText;
        this.container = container;
        this.summaryText = summaryText;
        this.barContainer = barContainer;
        this.progressBar = progressBar;
        this.percentText = percentText;
    }

    public abstract void setChecked(boolean checked);

    /**
     * Delegates with DataBindingUtil's default component, so no custom binding component takes
     * part.
     */
    public static AppUsageItemBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static AppUsageItemBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, Object component) {
        // The cast holds only if inflateInternal returns a binding of this type for the layout id
        // passed here; attachToRoot decides whether the inflated row is added to root.
        return (AppUsageItemBinding) ViewDataBinding.inflateInternal(inflater, 2131493123, root, attachToRoot, component);
    }

    public abstract void setUsage(AppUsage usage);

    public abstract void setVisible(boolean visible);

    public boolean getChecked() {
        return this.mChecked;
    }

    public AppUsage getUsage() {
        return this.usage;
    }

    public boolean getVisible() {
        return this.mVisible;
    }
}
