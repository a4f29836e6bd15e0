/*
 * Static helpers that recolor a bitmap or drawable with one color or a color state list, keeping
 * the shape given by the source's alpha.
 */
package ui.tint;

import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;

import androidx.core.graphics.drawable.DrawableCompat;

public class TintUtils {

    /**
     * SRC_IN keeps each pixel's alpha and replaces its color with tintColor, so opaque pixels take
     * the tint and a half-transparent pixel gets the tint at half alpha. The source bitmap is not
     * modified.
     */
    public static Bitmap tintBitmap(Bitmap srcBitmap, int tintColor) {
        Paint paint = new Paint();
        PorterDuffColorFilter filter = new PorterDuffColorFilter(tintColor, PorterDuff.Mode.SRC_IN);
        paint.setColorFilter(filter);

        // The output has the same size and config, and the density is copied so it scales like the
        // source when drawn.
        Bitmap outputBitmap = Bitmap.createBitmap(srcBitmap.getWidth()
                , srcBitmap.getHeight(), srcBitmap.getConfig());
        outputBitmap.setDensity(srcBitmap.getDensity());

        Canvas canvas = new Canvas(outputBitmap);
        canvas.drawBitmap(srcBitmap, 0F, 0F, paint);
        return outputBitmap;
    }

    /**
     * The wrapper is mutated before tinting so the tint does not reach other drawables that share
     * the same constant state.
     */
    public static Drawable tintDrawable(Drawable drawable, int color) {
        Drawable wrappedDrawable = DrawableCompat.wrap(drawable);
        DrawableCompat.setTint(wrappedDrawable.mutate(), color);
        return wrappedDrawable;
    }

    /**
     * Same as tintDrawable, but with a state list, so the color follows the drawable's state, such
     * as pressed or disabled.
     */
    public static Drawable tintDrawableList(Drawable drawable, ColorStateList colors) {
        Drawable wrappedDrawable = DrawableCompat.wrap(drawable);
        DrawableCompat.setTintList(wrappedDrawable.mutate(), colors);
        return wrappedDrawable;
    }
}
