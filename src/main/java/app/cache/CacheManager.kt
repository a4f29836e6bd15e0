/*
 * Single access point that returns the cache singletons themselves, not copies. clearAll empties
 * the drawable, string and upload caches but leaves the boolean and integer caches untouched,
 * while clearUploadCache empties only the upload cache.
 */
package app.cache

object CacheManager {

    //获取Drawable缓存
    fun getDrawableCache(): DrawableCache {
        return DrawableCache
    }

    //获取String缓存
    fun getStringCache(): StringCache {
        return StringCache
    }

    //获取上传数据缓存
    fun getUploadCache(): UploadUseSettingCache{
        return UploadUseSettingCache
    }

    //清空缓存
    fun clearAll() {
        getDrawableCache().clear()
        getStringCache().clear()
        getUploadCache().clear()
    }

    //清除上传数据缓存
    fun clearUploadCache(){
        getUploadCache().clear()
    }

    fun getBooleanCache(): BooleanCache {
        return BooleanCache
    }

    fun getIntegerCache(): IntegerCache {
        return IntegerCache
    }
}
