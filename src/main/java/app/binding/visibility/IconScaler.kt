/*
 * Rasterizes a drawable at a given size into a new ARGB bitmap and wraps that bitmap in a
 * BitmapDrawable.
 */
package app.binding.visibility

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable

/**
 * Draws an icon into a bitmap of the given size.
 */
object IconScaler {

    @JvmStatic
    fun scale(context: Context, drawable: Drawable, width: Int, height: Int): Drawable {
        // Sizes below 1 become 1, since bitmap sides must be positive.
        val bitmap = Bitmap.createBitmap(width.coerceAtLeast(1), height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        val oldBounds = drawable.copyBounds()
        drawable.setBounds(0, 0, canvas.width, canvas.height)
        drawable.draw(canvas)
        // Restores the caller's bounds so the drawable still draws as before wherever else it is
        // used.
        drawable.bounds = oldBounds
        return BitmapDrawable(context.resources, bitmap)
    }
}
