/*
 * Exposes typed references to the five views of a card row: a selectable item layout, a checkbox,
 * a title, a switch and a summary. It declares no bound variables. Both inflate methods create the
 * row through ViewDataBinding.inflateInternal and cast the result, so the layout id they pass must
 * yield a binding of this type.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.coui.appcompat.cardlist.COUICardListSelectedItemLayout;
import com.coui.appcompat.couiswitch.COUISwitch;

public abstract class CardSwitchBinding extends ViewDataBinding {
    public final COUICardListSelectedItemLayout itemLayout;

    public final CheckBox checkBox;

    public final TextView titleText;

    public final COUISwitch switchView;

    public final TextView summaryText;

    protected CardSwitchBinding(Object _bindingComponent, View _root, int _localFieldCount, COUICardListSelectedItemLayout itemLayout, CheckBox checkBox, TextView titleText, COUISwitch switchView, TextView summaryText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.itemLayout = itemLayout;
        this.checkBox = checkBox;
        this.titleText = titleText;
        this.switchView = switchView;
        this.summaryText = summaryText;
    }

    /**
     * Uses DataBindingUtil's default component, so no custom component is involved in inflating
     * the row.
     */
    public static CardSwitchBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static CardSwitchBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, Object component) {
        // Throws ClassCastException if inflateInternal returns a binding of another type for this
        // layout id.
        return (CardSwitchBinding) ViewDataBinding.inflateInternal(inflater, 2131493108, root, attachToRoot, component);
    }
}
