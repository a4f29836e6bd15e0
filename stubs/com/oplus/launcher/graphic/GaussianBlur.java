// Stand-in for the launcher's blur engine (com.oplus.launcher.graphic.GaussianBlur), which is not
// served: blurs a copy of a bitmap with three box-blur passes (close to a Gaussian).
package com.oplus.launcher.graphic;

import android.graphics.Bitmap;

public class GaussianBlur {
    private static final GaussianBlur INSTANCE = new GaussianBlur();

    public static GaussianBlur getInstance() {
        return INSTANCE;
    }

    /**
     * Returns a blurred copy of src scaled by scale; radius is in pixels of the scaled copy. With
     * recycle set, src is recycled.
     */
    public Bitmap generateGaussianBitmap(Bitmap src, int radius, float scale, boolean recycle) {
        int w = Math.max(1, Math.round(src.getWidth() * scale));
        int h = Math.max(1, Math.round(src.getHeight() * scale));
        Bitmap out = Bitmap.createScaledBitmap(src, w, h, true).copy(Bitmap.Config.ARGB_8888, true);
        if (recycle) {
            src.recycle();
        }
        if (radius < 1) {
            return out;
        }
        int[] pixels = new int[w * h];
        int[] buffer = new int[w * h];
        out.getPixels(pixels, 0, w, 0, 0, w, h);
        for (int pass = 0; pass < 3; pass++) {
            boxBlur(pixels, buffer, w, h, radius, true);
            boxBlur(buffer, pixels, w, h, radius, false);
        }
        out.setPixels(pixels, 0, w, 0, 0, w, h);
        return out;
    }

    /** One box-blur pass along rows (horizontal) or columns, from in to out. */
    private static void boxBlur(int[] in, int[] out, int w, int h, int radius, boolean horizontal) {
        int lines = horizontal ? h : w;
        int length = horizontal ? w : h;
        for (int line = 0; line < lines; line++) {
            for (int i = 0; i < length; i++) {
                int a = 0, r = 0, g = 0, b = 0, n = 0;
                for (int k = Math.max(0, i - radius); k <= Math.min(length - 1, i + radius); k++) {
                    int c = in[horizontal ? line * w + k : k * w + line];
                    a += c >>> 24;
                    r += (c >> 16) & 0xff;
                    g += (c >> 8) & 0xff;
                    b += c & 0xff;
                    n++;
                }
                out[horizontal ? line * w + i : i * w + line] = (a / n) << 24 | (r / n) << 16 | (g / n) << 8 | (b / n);
            }
        }
    }
}
