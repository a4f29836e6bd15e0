/*
 * Sorts launcher apps into categories, either once from local preset tables (action 1) or by an
 * online fetch (action 2), and stores the results and their timestamps through AppUsageDBUtil.
 * onHandleIntent reads the "action_app_type_fetch" extra and routes to presetAppTypes or runFetch.
 * runFetch does a full fetch when the last full-fetch time is over a day old; otherwise it does a
 * delta fetch when the last delta time is over six hours old. A timestamp is only written when a
 * fetch returned results. The companion starts the work as a started service, or on Android 12 and
 * above by calling onHandleIntent on a stored instance inside a coroutine.
 */
package com.coloros.talrenix.apptype

import android.app.IntentService
import android.content.Context
import android.content.Intent
import android.os.Bundle
import app.category.ChinaAppCategories
import app.category.PresetAppFilter
import app.category.OppoAppCategories
import com.coloros.talrenix.TalreNixApp
import app.binding.visibility.CoroutineDispatchers
import app.binding.visibility.OSVersionUtil
import usage.ui.parseLongOrZero
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import app.limit.AppUsageDBUtil
import log.Logger2
import network.AppInfoClient
import common.PackageListUtils

class AppTypeFetchService : IntentService("AppTypeFetch") {

    private fun runFetch() {
        val context: Context = TalreNixApp.getAppContext()
        // A full fetch takes priority and returns, so no delta fetch runs in the same call. A
        // successful full fetch also resets the delta time, so the next delta fetch waits six
        // hours from it.
        if (isFullFetchDue(context)) {
            val localApps: List<String> = PackageListUtils.getLauncherAppNameList(context)
            val success: Boolean = fetchAppTypes(context, true, localApps)
            if (success) {
                AppUsageDBUtil.setSettingsValue2(
                    context,
                    "app_type_fetch_all_time",
                    System.currentTimeMillis().toString()
                )
                AppUsageDBUtil.setSettingsValue2(
                    context,
                    "app_type_fetch_delta_time",
                    System.currentTimeMillis().toString()
                )
            }
            return
        }

        if (isDeltaFetchDue(context)) {
            // delta fetch classification
            val renewedApps: List<String> =
                AppUsageDBUtil.getAppClassifyList(context)
            val localApps: List<String> =
                PackageListUtils.getLauncherAppNameList(context)

            // remove the same app that has been fetched classification
            val retainList: MutableList<String> = ArrayList()
            // Only packages missing from the stored classify list are sent. For example, local [a,
            // b, c] with stored [b] sends [a, c].
            for (packageName: String in localApps) {
                if (!renewedApps.contains(packageName)) {
                    retainList.add(packageName)
                }
            }
            val success: Boolean = fetchAppTypes(context, false, retainList)
            if (success) {
                AppUsageDBUtil.setSettingsValue2(
                    context,
                    "app_type_fetch_delta_time",
                    System.currentTimeMillis().toString()
                )
            }
        }
    }

    private fun fetchAppTypes(
        context: Context, isFullFetch: Boolean,
        retainList: List<String>
    ): Boolean {
        // An empty list returns false, so no timestamp is written and the fetch is tried again on
        // the next due call.
        if (retainList.isEmpty()) {
            Logger2.d("AppTypeFetchService", "retainList is empty")
            return false
        }

        val categoryMap: Map<String, Int> =
            AppInfoClient.getInstance().fetchAppTypes(retainList.toTypedArray<String>())
        val addToDBList: MutableMap<String, Int> = categoryMap.toMutableMap()

        // An empty map from the client counts as failure, and the database is left unchanged.
        val success: Boolean = addToDBList.isNotEmpty()
        if (success) {
            // A full fetch wipes the classify list before saving. Packages the server gave no
            // category are then filled from OppoAppCategories, so fetched entries come from the
            // server and the rest come from the local table. Deleting after saving would erase the
            // fresh results.
            if (isFullFetch) {
                // for full fetch, clear all ClassifyList and preset all app classes
                AppUsageDBUtil.deleteAppClassifyListAll(context)
                OppoAppCategories.applyCategories(
                    context,
                    retainList.filterNot { it in addToDBList.keys }
                )
            }
            AppUsageDBUtil.saveClassifyMap(context, addToDBList, false)
        }
        return success
    }

    private fun presetAppTypes() {
        val context: Context = TalreNixApp.getAppContext()
        // Runs only once, because the "app_type_preset" flag written at the end makes later calls
        // return here.
        if (AppUsageDBUtil.getSettingsState(context, "app_type_preset")) {
            Logger2.v("AppTypeFetchService", "has finished pre set app type.")
            return
        }
        val allAppList: List<String> = PackageListUtils.getLauncherAppNameList(context)

        // clear all ClassifyList
        AppUsageDBUtil.deleteAppClassifyListAll(context)

        // The preset stages cascade. Each stage only gets the apps the stage before it left
        // unassigned: OppoAppCategories first, then PresetAppFilter, then ChinaAppCategories.
        OppoAppCategories.applyCategories(context, allAppList)
        // filter out applications that have already been assigned
        val unSetCategoryList = OppoAppCategories.filterUnmapped(allAppList)

        // local preset application classes
        PresetAppFilter.applyPreset(context, unSetCategoryList)
        // filter out applications that have already been assigned
        val unSetCategories = PresetAppFilter.filterUnlisted(unSetCategoryList)

        ChinaAppCategories.applyCategories(context, unSetCategories)

        AppUsageDBUtil.setSettingsBoolean(context, "app_type_preset", true)
        // Recording the full-fetch time here puts off the first online full fetch until a day
        // after presetting.
        AppUsageDBUtil.setSettingsValue2(
            context,
            "app_type_fetch_all_time",
            System.currentTimeMillis().toString()
        )
    }

    private fun isDeltaFetchDue(context: Context): Boolean {
        val lastDeltaTime: Long = parseLongOrZero(
            AppUsageDBUtil.getSettingsValue2(context, "app_type_fetch_delta_time")
        )
        Logger2.d("AppTypeFetchService", "lastDeltaTimeLog = $lastDeltaTime")
        // 21600000 ms is 6 hours.
        val isDue: Boolean =
            System.currentTimeMillis() - lastDeltaTime > 21600000L
        return isDue
    }

    private fun isFullFetchDue(context: Context): Boolean {
        val lastFetchTime: Long = parseLongOrZero(
            AppUsageDBUtil.getSettingsValue2(context, "app_type_fetch_all_time")
        )
        Logger2.d("AppTypeFetchService", "lastWholeTime = $lastFetchTime")
        // 86400000 ms is 24 hours.
        val isDue: Boolean = System.currentTimeMillis() - lastFetchTime > 86400000L
        return isDue
    }

    protected override fun onHandleIntent(intent: Intent?) {
        val extras: Bundle? =
            if (null != intent) intent.getExtras() else null
        // Null extras give a null action, and a missing key gives the default 0. Both fall through
        // to the error branch.
        val action: Int? =
            if (null != extras) Integer.valueOf(
                extras.getInt(
                    "action_app_type_fetch",
                    0
                )
            ) as Int? else null

        if (null != action && action.toInt() == 1) {
            presetAppTypes()
        } else if (null != action && action.toInt() == 2) {
            runFetch()
        } else {
            Logger2.d("AppTypeFetchService", "error code, not process.")
        }
    }

    companion object {
        private var instance: AppTypeFetchService? = null
        fun startOnlineFetchAppType(context: Context) {
            val intent: Intent = Intent(context, AppTypeFetchService::class.java)
            intent.putExtra("action_app_type_fetch", 2)
            // On Android 12 and above, the system does not start the service. A constructor-made
            // instance is kept in the companion, and onHandleIntent runs on the dispatcher. This
            // works because the fetch and preset paths take their context from
            // TalreNixApp.getAppContext(), not from the service.
            if (OSVersionUtil.isAtLeastAndroid12()) {
                GlobalScope.launch(CoroutineDispatchers.getDispatcher()) {
                    if (null == AppTypeFetchService.getInstance()) {
                        AppTypeFetchService.Companion.setInstance(AppTypeFetchService())
                    }
                    AppTypeFetchService.getInstance()?.onHandleIntent(intent)
                }
                Logger2.d("AppTypeFetchService", "above S, use new method")
            } else {
                // Below Android 12 the intent goes to startService. Any Throwable it throws is
                // logged, and no fetch runs.
                try {
                    context.startService(intent)
                } catch (t: Throwable) {
                    Logger2.i("AppTypeFetchService", "start service failed! " + t.message)
                }
            }
        }

        /**
         * Same routing as startOnlineFetchAppType, but with action 1, so onHandleIntent runs
         * presetAppTypes.
         */
        fun startPreSetAppType(context: Context) {
            val intent: Intent = Intent(context, AppTypeFetchService::class.java)
            intent.putExtra("action_app_type_fetch", 1)
            if (OSVersionUtil.isAtLeastAndroid12()) {
                GlobalScope.launch(CoroutineDispatchers.getDispatcher()) {
                    if (null == AppTypeFetchService.getInstance()) {
                        AppTypeFetchService.Companion.setInstance(AppTypeFetchService())
                    }
                    AppTypeFetchService.getInstance()?.onHandleIntent(intent)
                }
                Logger2.d("AppTypeFetchService", "above S, use new method")
            } else {
                try {
                    context.startService(intent)
                } catch (t: Throwable) {
                    Logger2.i("AppTypeFetchService", "start service failed! " + t.message)
                }
            }
        }

        /**
         * Holds the instance shared by both Android 12 start paths. It stays null until the first
         * such call creates it.
         */
        fun getInstance(): AppTypeFetchService? {
            return instance
        }

        fun setInstance(appTypeFetchService: AppTypeFetchService?) {
            instance = appTypeFetchService
        }
    }
}
