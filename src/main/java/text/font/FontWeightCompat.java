/*
 * Builds a typeface whose weight includes the system font weight adjustment from the
 * configuration, which is available from API 31. A null result means no adjusted typeface is
 * needed, and callers keep their own.
 */
package text.font;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Build;

import androidx.core.math.MathUtils;

public class FontWeightCompat {
    public static Typeface createAdjustedTypeface(Configuration configuration, Typeface typeface) {
        if (Build.VERSION.SDK_INT >= 31) {
            int adjustment = configuration.fontWeightAdjustment;
            // Integer.MAX_VALUE is the framework's marker for an undefined adjustment and 0 means
            // no adjustment, so both cases return null.
            if (adjustment != Integer.MAX_VALUE && adjustment != 0) {
                // Clamped to the valid range of 1 to 1000: 400 plus 300 gives 700, while 900 plus
                // 300 is capped at 1000.
                int weight = MathUtils.clamp(typeface.getWeight() + configuration.fontWeightAdjustment, 1, 1000);
                return Typeface.create(typeface, weight, typeface.isItalic());
            }
            return null;
        }
        return null;
    }

    public static Typeface applyFontWeightAdjustment(Context context, Typeface typeface) {
        return FontWeightCompat.createAdjustedTypeface(context.getResources().getConfiguration(), typeface);
    }
}
