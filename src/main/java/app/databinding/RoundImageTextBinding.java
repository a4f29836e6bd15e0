/*
 * Abstract holder for a row with a round image, a title, a subtitle, a description and a divider
 * view. A subclass maps these from its layout and passes them in; this class only keeps them as
 * final fields.
 */
package app.databinding;

import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.ViewDataBinding;

import com.coui.appcompat.imageview.COUIRoundImageView;

public abstract class RoundImageTextBinding extends ViewDataBinding{

    public final COUIRoundImageView roundImage;

    public final AppCompatTextView title;

    public final AppCompatTextView subTitle;

    public final AppCompatTextView desc;

    public final View viewDivider;

    protected RoundImageTextBinding(Object bindingComponent, View root, int localFieldCount, COUIRoundImageView roundImage, AppCompatTextView title, AppCompatTextView subTitle, AppCompatTextView desc, View viewDivider)
    {
        super(bindingComponent, root, localFieldCount);
        this.roundImage = roundImage;
        this.title = title;
        this.subTitle = subTitle;
        this.desc = desc;
        this.viewDivider = viewDivider;
    }
}
