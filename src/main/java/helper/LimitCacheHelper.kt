package helper

import android.content.Context
import app.cache.CacheManager

/** Drops the cached limit settings so that they are read again after a change. */
object LimitCacheHelper {
    @JvmStatic
    fun clearCache(context: Context) {
        CacheManager.clearUploadCache()
    }
}
