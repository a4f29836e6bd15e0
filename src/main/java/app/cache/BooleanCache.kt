/*
 * Process-wide string-to-flag map behind a synchronized wrapper; getAll returns a copy, and
 * allEnabled is true only when the entry count equals the list size and every listed key maps to
 * true.
 */
package app.cache

import android.util.ArrayMap
import java.util.Collections

object BooleanCache {

    private val cache: MutableMap<String, Boolean> =
        Collections.synchronizedMap(ArrayMap())


    fun getAll(): Map<String, Boolean> {
        val map = ArrayMap<String, Boolean>()
        map.putAll(cache)
        return map
    }

    fun allEnabled( other: List<String>): Boolean {
        if (cache.size != other.size) return false
        other.forEach {
            if (cache[it] != true) return false
        }
        return true
    }

    fun clear() {
        cache.clear()
    }

    fun put(key: String?, value: Boolean) {
        if (key == null) return
        cache[key] = value
    }

}
