package app.feature

import java.text.NumberFormat
import java.util.Locale

/**
 * Display features that depend on the device's locale.
 */
object FeatureFlags {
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
