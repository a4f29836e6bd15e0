package text.font;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;

import androidx.appcompat.R;

/**
 * A text appearance read from a TextAppearance style resource: its text size and text colour.
 */
public class TimeUsageCategory {
    public final float textSize;
    public final ColorStateList textColor;

    public TimeUsageCategory(Context context, int id) {
        TypedArray typedArray = context.obtainStyledAttributes(id, R.styleable.TextAppearance);
        this.textSize = typedArray.getDimension(R.styleable.TextAppearance_android_textSize, 0f);
        this.textColor = AppearanceAttrs.getColorStateList(context, typedArray, R.styleable.TextAppearance_android_textColor);
        typedArray.recycle();
    }
}
