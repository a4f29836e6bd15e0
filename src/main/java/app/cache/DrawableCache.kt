/*
 * Keeps up to 100 drawables by key in a least-recently-used cache, each held through a weak
 * reference, so a lookup can return null after eviction or after the drawable has been
 * garbage-collected.
 */
package app.cache

import android.graphics.drawable.Drawable
import android.util.LruCache
import java.lang.ref.WeakReference

object DrawableCache {

    //最大缓存100个
    private val cache = LruCache<String, WeakReference<Drawable>>(100)

    fun getDrawable(key: String): Drawable? {
        return getReference(key)?.get()
    }

    /**
     * The old entry is removed first, so passing a null drawable just removes the key.
     */
    fun putDrawable(key: String, drawable: Drawable?) {
        remove(key)
        if (drawable == null)
            return
        cache.put(key, WeakReference(drawable))
    }

    private fun getReference(key: String): WeakReference<Drawable>? {
        return cache.get(key)
    }

    fun clear() {
        cache.evictAll()
    }

    fun remove(key: String) {
        cache.remove(key)
    }
}
