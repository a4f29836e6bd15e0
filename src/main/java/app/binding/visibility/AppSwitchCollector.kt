/*
 * Registers an OplusAppSwitchManager observer that turns app-enter events into app-start
 * statistics uploads, but only when the inset feature check passes. Only onAppEnter does more than
 * log.
 */
package app.binding.visibility

import android.content.Context
import com.coloros.talrenix.TalreNixApp
import com.oplus.app.OplusAppEnterInfo
import com.oplus.app.OplusAppExitInfo
import com.oplus.app.OplusAppSwitchConfig
import com.oplus.app.OplusAppSwitchManager
import log.Logger2
import app.statistics.UploadStatisticsHelper

object AppSwitchCollector {
    private const val TAG = "AppEnterCollector"
    fun register() {
        Logger2.debug(TAG, "register")
        // Returns before any config is built, so nothing is registered when the check fails.
        if (!isFeatureEnabled()) {
            return
        }
        try {
            val config: OplusAppSwitchConfig = OplusAppSwitchConfig()
            // Config type 2, limited to this app's own package name.
            config.addAppConfig(2, listOf("com.coloros.talrenix"))
            val appSwitchManager: OplusAppSwitchManager = OplusAppSwitchManager.getInstance()
            appSwitchManager.registerAppSwitchObserver(
                appContext2,
                object : OplusAppSwitchManager.OnAppSwitchObserver {
                    override fun onAppEnter(info2: OplusAppEnterInfo?) {
                        Logger2.debug(TAG, "onAppEnter $info2")
                        // Each enter event triggers one upload.
                        UploadStatisticsHelper.uploadAppStart(appContext2)
                    }

                    override fun onActivityEnter(info2: OplusAppEnterInfo?) {
                        Logger2.debug(TAG, "onActivityEnter $info2")
                    }

                    override fun onActivityExit(info2: OplusAppExitInfo?) {
                        Logger2.debug(TAG, "onActivityExit $info2")
                    }

                    override fun onAppExit(info2: OplusAppExitInfo?) {
                        Logger2.debug(TAG, "onAppExit $info2")
                    }
                },
                config
            )
        } catch (e: Exception) {
            // Any Exception from building the config or registering is logged and swallowed, so
            // register does not throw for those.
            Logger2.error(TAG, e)
        }
    }

    private fun isFeatureEnabled(): Boolean {
        return OSVersionUtil.isInsetFeatureAllowed()
    }

    /**
     * A getter, so the application context is fetched again on every access.
     */
    private val appContext2: Context
        get() = TalreNixApp.getAppContext()
}
