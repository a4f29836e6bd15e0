// Stand-in for the phone maker's platform feature table (com.oplus.content.OplusFeatureConfigManager),
// which is not served: a feature is present when the device's package manager lists it as a system
// feature.
package com.oplus.content

import android.app.ActivityThread

class OplusFeatureConfigManager private constructor() {

    fun hasFeature(name: String): Boolean {
        val app = ActivityThread.currentApplication() ?: return false
        return app.packageManager.hasSystemFeature(name)
    }

    companion object {
        private val INSTANCE by lazy { OplusFeatureConfigManager() }

        @JvmStatic
        fun getInstance(): OplusFeatureConfigManager = INSTANCE
    }
}
