/*
 * Process-wide map from string keys to upload setting entries behind a synchronized wrapper; put
 * stores null values as real entries, so get returns null both for absent keys and for keys stored
 * with null.
 */
package app.cache

import android.util.ArrayMap
import com.coloros.talrenix.model.http.entity.UploadUseSettingInfo
import java.util.Collections

object UploadUseSettingCache {

    private val cache: MutableMap<String, UploadUseSettingInfo?> =
        Collections.synchronizedMap(ArrayMap())

    fun clear() {
        cache.clear()
    }

    fun get(key: String): UploadUseSettingInfo? {
        return cache[key]
    }

    fun put(key: String?, value: UploadUseSettingInfo?) {
        if(key == null) return
        cache[key] = value
    }

    fun putAll(data: Map<String, UploadUseSettingInfo>?){
        if (data == null) return
        cache.putAll(data)
    }
}
