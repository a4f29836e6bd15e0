package settings

import android.content.ContentResolver
import android.provider.Settings

object SettingsCompat {

    /**
     * A secure setting stored as 1 or 0; an unset key reads as false.
     */
    @JvmStatic
    fun getBoolean(resolver: ContentResolver, key: String): Boolean {
        return Settings.Secure.getInt(resolver, key, 0) == 1
    }
}
