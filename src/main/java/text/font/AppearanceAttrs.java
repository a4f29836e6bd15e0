/*
 * Static helpers that read styled attributes for text and drawables, measure text size and check
 * the font scale. They resolve resource ids and theme attribute references before falling back to
 * the plain TypedArray value. Every TypedArray a helper obtains itself is recycled before it
 * returns; arrays passed in are left to the caller.
 */
package text.font;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;

import androidx.appcompat.widget.TintTypedArray;

import androidx.appcompat.R;

import androidx.appcompat.content.res.AppCompatResources;

/**
 * Attribute readers that prefer a resource loaded through AppCompatResources. They fall back to the
 * TypedArray's own value when there is no reference or the loader returns null.
 */
public class AppearanceAttrs {
    public static ColorStateList getColorStateList(Context context, TypedArray typedArray, int index) {
        if (typedArray.hasValue(index)) {
            // A resource id of 0 means the attribute holds an inline value rather than a
            // reference, so the loader is skipped and the TypedArray decodes the value directly.
            int resourceId = typedArray.getResourceId(index, 0);
            if (resourceId != 0) {
                ColorStateList colorStateList = AppCompatResources.getColorStateList(context, resourceId);
                if (colorStateList != null) {
                    return colorStateList;
                }
            }
        }
        return typedArray.getColorStateList(index);
    }

    public static ColorStateList getTintColorStateList(Context context, TintTypedArray tintTypedArray, int index) {
        if (tintTypedArray.hasValue(index)) {
            int resourceId = tintTypedArray.getResourceId(index, 0);
            if (resourceId != 0) {
                ColorStateList colorStateList = AppCompatResources.getColorStateList(context, resourceId);
                if (colorStateList != null) {
                    return colorStateList;
                }
            }
        }
        return tintTypedArray.getColorStateList(index);
    }

    public static int getDimensionPixelSize(Context context, TypedArray typedArray, int index, int defaultValue) {
        TypedValue typedValue = new TypedValue();
        // 2 is TypedValue.TYPE_ATTRIBUTE: resolve the theme attribute first
        if (typedArray.getValue(index, typedValue) && typedValue.type == 2) {
            // For an attribute reference, data holds the referenced attribute id. A one-entry
            // array from the current theme resolves it, and defaultValue is used if the theme does
            // not set it.
            TypedArray themeArray = context.getTheme().obtainStyledAttributes(new int[]{typedValue.data});
            int size = themeArray.getDimensionPixelSize(0, defaultValue);
            themeArray.recycle();
            return size;
        }
        return typedArray.getDimensionPixelSize(index, defaultValue);
    }

    public static Drawable getDrawable(Context context, TypedArray typedArray, int index) {
        if (typedArray.hasValue(index)) {
            int resourceId = typedArray.getResourceId(index, 0);
            if (resourceId != 0) {
                Drawable drawable = AppCompatResources.getDrawable(context, resourceId);
                if (drawable != null) {
                    return drawable;
                }
            }
        }
        return typedArray.getDrawable(index);
    }

    /**
     * Returns null when the attribute is absent or holds no resource reference; otherwise wraps
     * the context and resource id in a new TimeUsageCategory.
     */
    public static TimeUsageCategory getTextAppearance(Context context, TypedArray typedArray, int index) {
        if (typedArray.hasValue(index)) {
            int resourceId = typedArray.getResourceId(index, 0);
            if (resourceId != 0) {
                return new TimeUsageCategory(context, resourceId);
            }
        }
        return null;
    }

    public static int getTextSizePixels(Context context, int textAppearanceResId, int defaultValue) {
        if (textAppearanceResId == 0) {
            return defaultValue;
        }
        TypedArray typedArray = context.obtainStyledAttributes(textAppearanceResId, R.styleable.TextAppearance);
        TypedValue typedValue = new TypedValue();
        boolean bl = typedArray.getValue(R.styleable.TextAppearance_android_textSize, typedValue);
        // Recycled right after reading, since typedValue already holds a copy of the size and
        // every later return path needs only that copy.
        typedArray.recycle();
        if (!bl) {
            return defaultValue;
        }
        // 2 is TypedValue.COMPLEX_UNIT_SP: scale by density only, ignoring the font scale
        if (getComplexUnit(typedValue) == 2) {
            // For example, 14sp at density 3.0 gives 42 pixels even when fontScale is 1.3, where
            // complexToDimensionPixelSize would give about 55.
            return Math.round(TypedValue.complexToFloat(typedValue.data) * context.getResources().getDisplayMetrics().density);
        }
        // Other units such as dp or px convert through the full display metrics; for example, 14dp
        // at density 3.0 is 42 pixels.
        return TypedValue.complexToDimensionPixelSize(typedValue.data, context.getResources().getDisplayMetrics());
    }

    private static int getComplexUnit(TypedValue typedValue) {
        return typedValue.getComplexUnit();
    }

    /**
     * Returns an index, not a value: index when that attribute is set in the array, otherwise
     * fallbackIndex, so the caller reads from whichever attribute is present.
     */
    static int getValueOrDefault(TypedArray typedArray, int index, int fallbackIndex) {
        if (typedArray.hasValue(index)) {
            return index;
        }
        return fallbackIndex;
    }

    /**
     * Both checks are inclusive, so a fontScale of exactly 1.3 counts as large, and a scale of 2.0
     * or more meets both thresholds.
     */
    public static boolean isLargeFontScale(Context context) {
        return context.getResources().getConfiguration().fontScale >= 1.3f;
    }

    public static boolean isExtraLargeFontScale(Context context) {
        return context.getResources().getConfiguration().fontScale >= 2.0f;
    }
}
