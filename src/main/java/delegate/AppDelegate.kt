/*
 * Runs the app's start-up work and answers process-wide callbacks. onCreate starts the usage
 * calculator and the app-switch collector, then ties every activity's creation and destruction to
 * SelfKillManager's count of active components. Configuration changes are only logged, while
 * memory trimming also empties the caches held by CacheManager.
 */
package delegate

import android.app.Activity
import android.app.Application
import android.content.res.Configuration
import android.os.Bundle
import app.binding.visibility.AppSwitchCollector
import app.process.SelfKillManager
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
        AppSwitchCollector.register()
        // Open screens are the active components that keep the process from ending itself.
        app.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            // Creation only raises the count and schedules no check.
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) =
                SelfKillManager.instance.incrementActive()

            // The count is lowered before scheduleCheck, so the check sees the count without the
            // activity just destroyed.
            override fun onActivityDestroyed(activity: Activity) {
                SelfKillManager.instance.decrementActive()
                SelfKillManager.instance.scheduleCheck()
            }

            override fun onActivityStarted(activity: Activity) {}
            override fun onActivityResumed(activity: Activity) {}
            override fun onActivityPaused(activity: Activity) {}
            override fun onActivityStopped(activity: Activity) {}
            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
        })
    }

    fun onConfigurationChanged(newConfig: Configuration) {
        Logger2.debug(TAG, "onConfigurationChanged $newConfig")
    }

    /**
     * Every trim level, from the mildest to the most severe, empties all caches; no level is told
     * apart.
     */
    fun onTrimMemory(level: Int) {
        Logger2.debug(TAG, "onTrimMemory $level")
        CacheManager.clearAll()
    }

    private companion object {
        const val TAG = "AppDelegate"
    }
}
