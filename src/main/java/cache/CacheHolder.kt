package cache

import app.usage.model.UsageSummary
import java.util.concurrent.ConcurrentHashMap

/**
 * In-memory caches of computed usage. getInstance() holds the per-week usage (by range key),
 * getDefault() any other value by key; clear() empties one holder.
 */
class CacheHolder private constructor() {
    private val values = ConcurrentHashMap<String, Any>()
    private val usage = ConcurrentHashMap<String, Map<String, Map<String, UsageSummary>?>>()

    operator fun get(key: String): Any? = values[key]

    operator fun set(key: String, value: Any) {
        values[key] = value
    }

    fun clear() {
        values.clear()
        usage.clear()
    }

    companion object {
        private val usageHolder = CacheHolder()
        private val defaultHolder = CacheHolder()

        @JvmStatic
        fun getInstance(): CacheHolder = usageHolder

        @JvmStatic
        fun getDefault(): CacheHolder = defaultHolder

        /** Week usage by range key: Map<Date, Map<Package, UsageSummary>?>. */
        @JvmStatic
        fun getUsageCache(): MutableMap<String, Map<String, Map<String, UsageSummary>?>> = usageHolder.usage
    }
}
