/*
 * Holds the title and summary TextViews of a summary row and the SummaryItem shown in them. A
 * subclass implements setData and keeps the current item in mData.
 */
package app.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import app.filter.SummaryItem;

public abstract class SummaryTextBinding extends ViewDataBinding {
    /**
     * Only subclasses read or write this field, since no getter exposes it.
     */
    protected SummaryItem mData;
    public final TextView titleText;

    public final TextView summaryText;

    protected SummaryTextBinding(Object _bindingComponent, View _root, int _localFieldCount, TextView titleText, TextView summaryText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.titleText = titleText;
        this.summaryText = summaryText;
    }

    public abstract void setData(SummaryItem data);
}
