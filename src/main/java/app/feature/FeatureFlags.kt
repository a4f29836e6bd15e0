package app.feature

import android.content.Context
import app.cache.CacheManager
import log.Logger2

object FeatureFlags {
    /** Before the process ends itself: the in-memory caches are dropped. */
    @JvmStatic
    fun prepareExit(context: Context) {
        Logger2.info("FeatureFlags", "prepare exit of ${context.packageName}")
        CacheManager.clearAll()
    }
}
