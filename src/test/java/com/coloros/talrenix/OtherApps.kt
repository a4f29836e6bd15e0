package com.coloros.talrenix

import app.binding.visibility.ProviderAuthorities
import com.coloros.safecenter.AppUsageProvider
import com.coloros.safecenter.SafeProvider
import com.oplus.apptype.AppTypeServer
import com.oplus.intelligent.IntelligentDataExpositorProvider
import org.robolectric.Robolectric
import androidx.test.core.app.ApplicationProvider
import app.limit.AppUsageDBUtil
import network.AppInfoClient

/** Registers the other apps' providers (stand-ins) under the authorities a device has them at. */
object OtherApps {
    /** The cloud app-type service's stand-in, on localhost at a port chosen when it starts. */
    val appTypeServer: AppTypeServer by lazy { AppTypeServer.start() }

    /** Returns the safe center's AppUsageProvider, whose flags tests read. */
    @JvmStatic
    fun register(): AppUsageProvider {
        AppUsageDBUtil.setSettingsValue2(ApplicationProvider.getApplicationContext(),
            AppInfoClient.SETTING_SERVER_ADDRESS, appTypeServer.address)
        Robolectric.setupContentProvider(SafeProvider::class.java, ProviderAuthorities.getSafeProviderAuthority())
        Robolectric.setupContentProvider(IntelligentDataExpositorProvider::class.java, "intelligent_data_expositor")
        return Robolectric.setupContentProvider(AppUsageProvider::class.java, "com.coloros.safecenter.AppUsageProvider")
    }
}
