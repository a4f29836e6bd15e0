package text.font;

import android.graphics.Typeface;

/**
 * Told the outcome of a font request: the font, or the reason it could not be had.
 */
public abstract class FontRequestCallback {
    public abstract void onFontRetrieved(Typeface typeface, boolean synchronous);

    public abstract void onFontRetrievalFailed(int reason);
}
