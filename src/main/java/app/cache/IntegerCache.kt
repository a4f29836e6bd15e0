/*
 * Process-wide string-to-int map behind a synchronized wrapper; get falls back to 18 for an absent
 * key, and getAll returns a copy.
 */
package app.cache

import android.util.ArrayMap
import java.util.Collections

object IntegerCache {
    private var initialized = false

    private val cache: MutableMap<String, Int>  =
        Collections.synchronizedMap(ArrayMap())


    operator fun get(key: String): Int {
        return if (cache.containsKey(key)) {
            (cache[key] as Int).toInt()
        } else {
            18
        }
    }

    fun getAll(): Map<String, Int?> {
        val map = ArrayMap<String, Int?>()
        map.putAll(cache)
        return map
    }

    fun putAll(data: Map<String, Int>?) {
        if (data == null) {
            return
        }
        // Only a putAll with non-null data marks the cache initialized; single put calls never set
        // the flag.
        initialized = true
        cache.putAll(data)
    }

    fun isInitialized(): Boolean {
        return initialized
    }

    fun put(key: String?, value: Int) {
        if (key == null) {
            return
        }
        cache[key] = value
    }
}
