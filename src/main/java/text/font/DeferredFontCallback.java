/*
 * Passes the result of a font request to a FontApplier unless the callback has been cancelled, and
 * substitutes a fallback typeface when retrieval fails. The applier therefore receives a typeface
 * for either outcome.
 */
package text.font;

import android.graphics.Typeface;

public final class DeferredFontCallback extends FontRequestCallback {
    private final FontApplier applier;
    private final Typeface fallbackTypeface;
    private boolean cancelled;

    public interface FontApplier {
        void apply(Typeface typeface);
    }

    public DeferredFontCallback(FontApplier applier, Typeface fallbackTypeface) {
        this.fallbackTypeface = fallbackTypeface;
        this.applier = applier;
    }

    private void applyIfActive(Typeface typeface) {
        if (!this.cancelled) {
            this.applier.apply(typeface);
        }
    }

    public void cancel() {
        this.cancelled = true;
    }

    @Override
    public void onFontRetrievalFailed(int i) {
        applyIfActive(this.fallbackTypeface);
    }

    @Override
    public void onFontRetrieved(Typeface typeface, boolean synchronous) {
        // Delivery is the same whether or not retrieval was synchronous.
        applyIfActive(typeface);
    }
}
