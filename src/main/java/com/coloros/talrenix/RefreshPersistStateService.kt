/*
 * Decides whether persistent app-usage tracking should be started or stopped, and asks a content
 * provider to do it. Callers use startRefreshPersistStateProcess, which either starts this
 * IntentService or, on Android 12 and later, calls onHandleIntent directly on a cached instance.
 * onHandleIntent checks the action extra and launches refreshPersistState in GlobalScope. That
 * method reads binding and settings state and then either starts the usage service and
 * persistence, or stops persistence. Each provider call catches and logs any Throwable.
 */
package com.coloros.talrenix

import android.annotation.SuppressLint
import android.app.IntentService
import android.content.Context
import android.content.Intent
import app.binding.visibility.OSVersionUtil
import kotlinx.coroutines.DelicateCoroutinesApi
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import app.limit.AppLimitUtil
import app.limit.AppUsageDBUtil
import app.limit.DisableTimeUtils
import app.limit.GuardDbHelper
import app.limit.PhoneUseLimitDBUtil
import log.Logger2

class RefreshPersistStateService : IntentService("RefreshPersistState") {

    @OptIn(DelicateCoroutinesApi::class)
    override fun onHandleIntent(intent: Intent?) {
        // A missing intent or extras gives null, and a missing key gives 0; both are rejected
        // below, so only the value 1 proceeds.
        val action =
            intent?.extras?.getInt("action_refresh_persist_state", 0)

        if (action != 1) {
            Logger2.warn(TAG, "error code, not process.")
            return
        }

        // The decision runs in a coroutine, so onHandleIntent returns without waiting for the
        // provider calls.
        GlobalScope.launch {
            refreshPersistState()
        }
    }

    private fun isDwbOpen(context: Context): Boolean {
        return AppUsageDBUtil.getSettingsState(context, "dwb_open")
    }

    private fun isGameIndulgeOpen(context: Context): Boolean {
        return AppUsageDBUtil.getSettingsState(context, "game_indulge_open")
    }

    /**
     * Checks run in priority order. Any binding starts persistence regardless of dwb_open.
     * Otherwise, dwb_open off stops it. With dwb_open on, game indulgence, a time limit or a
     * disabled time starts it, and a phone-use limit is checked last. Example: not bound, dwb_open
     * on, no other limits but a phone-use limit present leads to a start.
     */
    private suspend fun refreshPersistState() {
        val context = TalreNixApp.getAppContext()

        if (GuardDbHelper.isBinder(context) || GuardDbHelper.isOtherBinder(context)) {
            Logger2.info(TAG, "startRefreshPersistState 1")
            // Every start path calls the usage service before persistence.
            startAppUsageService()
            startPersist()
            return
        }

        if (!isDwbOpen(context)) {
            Logger2.info(TAG, "startRefreshPersistState 2")
            stopPersist()
            return
        }

        if (isGameIndulgeOpen(context) || AppLimitUtil.isTimeLimitExist(context) ||
            DisableTimeUtils.isDisabledTimeExist(context)
        ) {
            startAppUsageService()
            startPersist()
            return
        }

        if (PhoneUseLimitDBUtil.isPhoneUseLimitExist(context)) {
            startAppUsageService()
            startPersist()
        } else {
            stopPersist()
        }
    }

    /**
     * startPersist and stopPersist follow the same pattern: the same provider authority with a
     * different method name and no extras.
     */
    private fun startAppUsageService() {
        val context = TalreNixApp.getAppContext()
        try {
            context
                .contentResolver
                .call("com.coloros.safecenter.AppUsageProvider", "METHOD_START_SERVICE", null, null)
        } catch (t: Throwable) {
            Logger2.error( "failed! ${t.message}")
        }
    }

    private fun startPersist() {
        val context = TalreNixApp.getAppContext()
        try {
            context
                .contentResolver
                .call("com.coloros.safecenter.AppUsageProvider", "METHOD_PERSIST_START", null, null)
        } catch (t: Throwable) {
            Logger2.error( "failed! ${t.message}")
        }
    }

    private fun stopPersist() {
        val context = TalreNixApp.getAppContext()
        try {
            context
                .contentResolver
                .call("com.coloros.safecenter.AppUsageProvider", "METHOD_PERSIST_STOP", null, null)
        } catch (t: Throwable) {
            Logger2.error( "failed! ${t.message}")
        }
    }

    companion object {
        @SuppressLint("StaticFieldLeak")
        var instance: RefreshPersistStateService? = null

        private const val TAG = "RefreshPersistStateService"

        /**
         * 启动服务，兼容S版本
         */
        @JvmStatic
        fun startRefreshPersistStateProcess(context: Context?) {
            val it = Intent(context, RefreshPersistStateService::class.java).apply {
                putExtra("action_refresh_persist_state", 1)
            }
            // Below Android 12 with a non-null context, the service is started through the system.
            // Otherwise, including a null context on older versions, the work runs in the caller's
            // process.
            if (!OSVersionUtil.isAtLeastAndroid12() && context != null) {
                try {
                    context.startService(it)
                } catch (t: Throwable) {
                    Logger2.warn(TAG, "startRefreshPersistStateProcess() failed! ${t.message}")
                }
            } else {
                // The instance is created once by direct construction and reused on later calls.
                val service = instance ?: RefreshPersistStateService().also { instance = it }
                service.onHandleIntent(it)
                Logger2.warn(TAG, "above S, use new method")
            }
        }
    }
}
