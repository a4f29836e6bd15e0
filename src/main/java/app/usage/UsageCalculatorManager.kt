/*
 * Holds a process-wide singleton that keeps the application context, checks whether the app may
 * read usage statistics, and filters nested per-user usage maps down to launcher packages. init
 * must run before checkUsagePermission, which otherwise throws IllegalStateException.
 * hasUsageAccess and filterByLauncherPackages take their inputs directly and need no init. The
 * permission check first reads the app-op mode and, if that denies, falls back to querying usage
 * stats and treating any returned entry as access.
 */
package app.usage

import android.Manifest
import android.app.AppOpsManager
import android.app.Application
import android.app.usage.UsageStatsManager
import android.content.Context
import android.content.pm.PackageManager
import android.os.Process
import log.Logger2
import com.oplus.usagecalculate.utils.AppInstallReceiver

class UsageCalculatorManager private constructor() {
    
    companion object {
        /**
         * Volatile so a thread reading instance outside the lock sees a fully constructed object,
         * which the double-checked locking in getInstance relies on.
         */
        @Volatile
        private var instance: UsageCalculatorManager? = null

        fun getInstance(): UsageCalculatorManager {
            if (instance == null) {
                synchronized(UsageCalculatorManager::class.java) {
                    // The second null check inside the lock stops two threads that both passed the
                    // first check from each creating an instance.
                    if (instance == null) {
                        instance = UsageCalculatorManager()
                    }
                }
            }
            return instance!!
        }
    }
    
    private val BUCKET_PRIMARY_KEY_ARR = arrayOf("pkg_name", "bucket_time", "begin_time", "end_time", "bucket_type", "total_time")
    
    private var applicationContext: Context? = null
    private var initialized = false
    
    /**
     * Tests the context rather than the initialized flag, so it passes once init has run at least
     * once.
     */
    private fun checkInitialized() {
        if (applicationContext == null) {
            throw IllegalStateException("use sdk must init context")
        }
    }
    
    fun hasUsageAccess(context: Context): Boolean {
        var granted = false
        try {
            val appOps = context.getSystemService(Context.APP_OPS_SERVICE) as AppOpsManager
            val mode = appOps.unsafeCheckOpNoThrow(
                AppOpsManager.OPSTR_GET_USAGE_STATS,
                Process.myUid(),
                context.packageName
            )
            // MODE_DEFAULT defers to the PACKAGE_USAGE_STATS permission check, MODE_ALLOWED
            // grants, and every other mode, such as MODE_IGNORED or MODE_ERRORED, denies.
            granted = when (mode) {
                AppOpsManager.MODE_DEFAULT -> {
                    context.checkCallingOrSelfPermission(Manifest.permission.PACKAGE_USAGE_STATS) ==
                        PackageManager.PERMISSION_GRANTED
                }
                AppOpsManager.MODE_ALLOWED -> true
                else -> false
            }
        } catch (e: Exception) {
            // a failed check counts as not granted
        }
        Logger2.error("UsageCalculatorManager", "granted = $granted")
        return granted
    }
    
    fun checkUsagePermission(): Boolean {
        checkInitialized()
        // When the app-op check denies, access is inferred from querying usage stats from time 0
        // to now; a null or empty list means no access, and any entry means access.
        if (!hasUsageAccess(applicationContext!!)) {
            Logger2.error("UsageCalculatorManager", "recheck")
            val usageStatsManager = applicationContext?.getSystemService(Context.USAGE_STATS_SERVICE) as UsageStatsManager
            val usageStatsList = usageStatsManager.queryUsageStats(UsageStatsManager.INTERVAL_BEST, 0, System.currentTimeMillis())
            return !(null == usageStatsList || usageStatsList.isEmpty())
        }
        Logger2.debug("UsageCalculatorManager", "checkUsagePermission MODE_ALLOWED end check permission")
        return true
    }
    
    /**
     * Each call replaces the stored context, but the install receiver is registered only on the
     * first call, since the initialized flag blocks later registrations.
     */
    fun init(context: Application) {
        applicationContext = context
        if (!initialized) {
            AppInstallReceiver.register(applicationContext!!)
            initialized = true
        }
    }
    
    fun setDebug(debug: Boolean) {
        Logger2.debug("UsageCalculatorManager", "debug = $debug")
    }
    
    /**
     * Rebuilds a userId to dateTime to package map, keeping only packages listed in launcherPkgs.
     * A null per-user or per-date map becomes an empty map, so every input key survives with a
     * non-null value. Example: launcherPkgs [a] and {u0: {d1: {a: 1, b: 2}, d2: null}} give {u0:
     * {d1: {a: 1}, d2: {}}}.
     */
    fun <T> filterByLauncherPackages(launcherPkgs: List<String>, map: Map<String, Map<String, Map<String, T>?>?>): Map<String, Map<String, Map<String, T>>> {
        val result = mutableMapOf<String, Map<String, Map<String, T>>>()
        
        for ((userId, userDatas) in map) {
            val userDataMap = mutableMapOf<String, Map<String, T>>()
            
            if (userDatas != null) {
                for ((dateTime, innerData) in userDatas) {
                    val filteredInnerData: Map<String, T> = if (innerData != null) {
                        val filtered = mutableMapOf<String, T>()
                        for ((pkg, data) in innerData) {
                            // List.contains is a linear scan, so the cost grows with the size of
                            // launcherPkgs times the number of packages.
                            if (launcherPkgs.contains(pkg)) {
                                filtered[pkg] = data
                            }
                        }
                        filtered
                    } else {
                        emptyMap()
                    }
                    
                    userDataMap[dateTime] = filteredInnerData
                }
            }
            
            result[userId] = userDataMap
        }
        
        return result
    }
}
