package com.coloros.talrenix

import app.binding.visibility.ProviderAuthorities
import com.coloros.safecenter.AppUsageProvider
import com.coloros.safecenter.SafeProvider
import com.oplus.intelligent.IntelligentDataExpositorProvider
import org.robolectric.Robolectric

/** Registers the other apps' providers (stand-ins) under the authorities a device has them at. */
object OtherApps {
    /** Returns the safe center's AppUsageProvider, whose flags tests read. */
    @JvmStatic
    fun register(): AppUsageProvider {
        Robolectric.setupContentProvider(SafeProvider::class.java, ProviderAuthorities.getSafeProviderAuthority())
        Robolectric.setupContentProvider(IntelligentDataExpositorProvider::class.java, "intelligent_data_expositor")
        return Robolectric.setupContentProvider(AppUsageProvider::class.java, "com.coloros.safecenter.AppUsageProvider")
    }
}
