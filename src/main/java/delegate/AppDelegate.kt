package delegate

import android.app.Application
import android.content.res.Configuration
import app.cache.CacheManager
import app.usage.UsageCalculatorManager
import log.Logger2

/**
 * What the app does at its start and on the process-wide callbacks that TalreNixApp hands on.
 */
class AppDelegate {

    fun onCreate(app: Application) {
        Logger2.info(TAG, "onCreate ${app.packageName}")
        UsageCalculatorManager.getInstance().init(app)
    }

    fun onConfigurationChanged(newConfig: Configuration) {
        Logger2.debug(TAG, "onConfigurationChanged $newConfig")
    }

    fun onTrimMemory(level: Int) {
        Logger2.debug(TAG, "onTrimMemory $level")
        CacheManager.clearAll()
    }

    private companion object {
        const val TAG = "AppDelegate"
    }
}
