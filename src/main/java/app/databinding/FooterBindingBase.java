/*
 * Holds the footer's button, icon and two text views as public final fields, each assigned once
 * from the matching constructor argument. localFieldCount is handed to the library base to size
 * its observable slot table.
 */
package app.databinding;

import android.view.View;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.ViewDataBinding;

public abstract class FooterBindingBase extends ViewDataBinding {
    public final AppCompatButton actionButton;
    public final AppCompatImageView iconView;
    public final AppCompatTextView firstText;
    public final AppCompatTextView secondText;

    protected FooterBindingBase(Object bindingComponent, View root, int localFieldCount,
                                AppCompatButton actionButton, AppCompatImageView iconView,
                                AppCompatTextView firstText, AppCompatTextView secondText) {
        super(bindingComponent, root, localFieldCount);
        this.actionButton = actionButton;
        this.iconView = iconView;
        this.firstText = firstText;
        this.secondText = secondText;
    }
}
