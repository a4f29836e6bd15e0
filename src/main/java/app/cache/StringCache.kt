package app.cache

import android.util.LruCache

object StringCache {
    //最大缓存100个
    private val cache = LruCache<String, String?>(100)


    /**
     * Every access locks this object, so calls from different threads are serialized.
     */
    @Synchronized
    fun clear() {
        cache.evictAll()
    }

    @Synchronized
    fun put(key: String?, value: String?) {
        // A null key is dropped without error.
        if (key == null) {
            return
        }

        cache.put(key, value)
    }

    @Synchronized
    operator fun get(key: String): String? {
        return cache[key]
    }

    /** The cached value for key, or null when none is cached (or key is null). */
    @Synchronized
    fun load(key: String?): String? {
        return if (key == null) null else cache[key]
    }
}
