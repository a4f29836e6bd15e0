/*
 * Loads drawables by resource id and wraps them with a per-id tint list when one is stored. There
 * is one instance per Context, kept in a weak map, and each instance also holds its context
 * weakly. Once that context is collected, lookups return null. getTintedDrawable asks getTintList
 * and getTintMode for tint data, and uses shouldApplyTint to decide whether an untinted drawable
 * is returned.
 */
package ui.tint;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.util.SparseArray;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import java.lang.ref.WeakReference;
import java.util.WeakHashMap;

import androidx.collection.LruCache;

public final class TintManager {
    public static final boolean debug = false;
    private static final PorterDuff.Mode tintMode = PorterDuff.Mode.SRC_IN;
    private static final WeakHashMap<Context, TintManager> instances = new WeakHashMap();
    /**
     * Holds at most six filters and evicts the least recently used one first.
     */
    private static final TintManager.ColorFilterCache filterCache = new TintManager.ColorFilterCache(6);
    private SparseArray<ColorStateList> tintLists;
    private final WeakReference<Context> contextRef;

    private TintManager(Context context) {
        this.contextRef = new WeakReference(context);
    }

    /**
     * Creates the instance on the first request for a context and returns that same instance
     * afterwards, until the context is collected.
     */
    public static TintManager getInstance(Context context) {
        TintManager tm = (TintManager)instances.get(context);
        if (tm == null) {
            tm = new TintManager(context);
            instances.put(context, tm);
        }

        return tm;
    }

    /**
     * Returns null when the context is gone or the resource has no drawable. With a tint list, it
     * returns a wrapper tinted by that list. Without one, shouldApplyTint returns false, so
     * loadFromCache true gives null and false gives the plain drawable.
     */
    public Drawable getTintedDrawable(int id, boolean loadFromCache) {
        Context context = (Context)this.contextRef.get();
        if (context == null) {
            return null;
        } else {
            Drawable drawable = ContextCompat.getDrawable(context, id);
            if (drawable == null) {
                return null;
            } else {
                // mutate gives this drawable its own state, so tinting it does not change other
                // drawables loaded from the same resource.
                drawable = drawable.mutate();
                ColorStateList tintList = this.getTintList(id);
                if (tintList != null) {
                    Drawable wrappedDrawable = DrawableCompat.wrap(drawable);
                    DrawableCompat.setTintList(wrappedDrawable, tintList);
                    // getTintMode returns null, so the wrapper keeps its default tint mode.
                    PorterDuff.Mode mode = this.getTintMode(id);
                    if (mode != null) {
                        DrawableCompat.setTintMode(wrappedDrawable, mode);
                    }

                    return wrappedDrawable;
                } else if (!this.shouldApplyTint(id, drawable) && loadFromCache) {
                    return null;
                } else {
                    return drawable;
                }
            }
        }
    }

    /**
     * Passes loadFromCache false, so a drawable without a tint list is still returned, untinted.
     */
    public Drawable loadDrawable(int resId) {
        return this.getTintedDrawable(resId, false);
    }

    final PorterDuff.Mode getTintMode(int id) {
        return null;
    }

    /**
     * Returns the tint list stored for id, or null when the context is gone, the array was never
     * created, or the id has no entry.
     */
    public final ColorStateList getTintList(int id) {
        Context context = (Context)this.contextRef.get();
        if (context == null) {
            return null;
        } else {
            ColorStateList tintList = null;
            if (this.tintLists != null) {
                tintList = (ColorStateList)this.tintLists.get(id);
            }

            if (tintList != null) {
                if (this.tintLists == null) {
                    this.tintLists = new SparseArray();
                }

                // append on an existing key replaces its value, so the array keeps one entry per
                // id.
                this.tintLists.append(id, tintList);
            }

            return tintList;
        }
    }

    /**
     * Returns false for every id, so untinted drawables follow the loadFromCache rule in
     * getTintedDrawable.
     */
    public final boolean shouldApplyTint(int id, Drawable drawable) {
        Context context = (Context)this.contextRef.get();
        return false;
    }

    /**
     * LRU map from an integer key to color filters, bounded to the given number of entries.
     */
    private static class ColorFilterCache extends LruCache<Integer, PorterDuffColorFilter> {
        public ColorFilterCache(int size) {
            super(size);
        }
    }
}
