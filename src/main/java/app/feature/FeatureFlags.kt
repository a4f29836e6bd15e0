package app.feature

import android.content.Context
import app.cache.CacheManager
import java.text.NumberFormat
import java.util.Locale
import log.Logger2

object FeatureFlags {
    /** Before the process ends itself: the in-memory caches are dropped. */
    @JvmStatic
    fun prepareExit(context: Context) {
        Logger2.info("FeatureFlags", "prepare exit of ${context.packageName}")
        CacheManager.clearAll()
    }

    /**
     * Whether a percent may be shown as its number followed by a separate "%" label: true when
     * the current locale writes percents in that order (e.g. "20%", not "%20" or "20 %").
     */
    @JvmStatic
    fun isEnabled(): Boolean {
        val sample = NumberFormat.getPercentInstance(Locale.getDefault()).format(0.2)
        return sample == NumberFormat.getIntegerInstance(Locale.getDefault()).format(20) + "%"
    }
}
