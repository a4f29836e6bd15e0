package app.image

import android.content.Context
import app.cache.CacheManager
import java.io.File

/**
 * The app's image store: loaded app icons in memory (the drawable cache) and icon files on disk
 * under the cache directory. It is initialized once with the app context.
 */
class TalreNixManager private constructor() {
    private var diskDir: File? = null

    fun init(context: Context) {
        diskDir = File(context.cacheDir, "images")
    }

    fun isInitialized(): Boolean = diskDir != null

    fun clearMemoryCache() {
        CacheManager.getDrawableCache().clear()
    }

    fun clearDiskCache() {
        diskDir?.listFiles()?.forEach { it.delete() }
    }

    companion object {
        private val instance = TalreNixManager()

        @JvmStatic
        fun getInstance(): TalreNixManager = instance
    }
}
