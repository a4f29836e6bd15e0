/*
 * Abstract holder for a layout with one text view, titleText, which a subclass supplies after
 * mapping its layout.
 */
package app.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

public abstract class SingleTextBinding extends ViewDataBinding {

    public final TextView titleText;

    protected SingleTextBinding(Object bindingComponent, View root, int localFieldCount, TextView titleText)
    {
        super(bindingComponent, root, localFieldCount);
        this.titleText = titleText;
    }
}
