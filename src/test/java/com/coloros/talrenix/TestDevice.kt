package com.coloros.talrenix

import android.app.AppOpsManager
import android.app.usage.UsageEvents
import android.app.usage.UsageStatsManager
import android.content.ComponentName
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ActivityInfo
import android.content.pm.PackageInfo
import android.net.Uri
import android.os.Bundle
import android.os.Looper
import android.os.Process
import app.binding.visibility.ProviderAuthorities
import com.coloros.talrenix.model.database.UriContract
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone
import org.junit.rules.ExternalResource
import org.robolectric.Shadows.shadowOf

/**
 * What the tests and the start runner do to the host as the device's user or system would: wait
 * for background work, grant usage access, install launcher apps and use them.
 */
object TestDevice {
    /** Runs the main looper until condition holds; fails after timeoutMillis. */
    fun waitUntil(what: String, timeoutMillis: Long = 20000, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMillis
        while (!condition()) {
            shadowOf(Looper.getMainLooper()).idle()
            check(System.currentTimeMillis() < end) { "timed out waiting for $what" }
            Thread.sleep(20)
        }
    }

    /** Puts local time at about noon, so "earlier today" and "yesterday" exist at any run time. */
    fun moveToNoonZone() {
        val utcHour = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY)
        TimeZone.setDefault(TimeZone.getTimeZone(String.format(Locale.US, "GMT%+03d:00", 12 - utcHour)))
    }

    /** Usage access (the GET_USAGE_STATS app op), as the user grants it in the settings. */
    @JvmStatic
    fun grantUsageAccess(context: Context) = shadowOf(context.getSystemService(AppOpsManager::class.java)).setMode(
        AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), context.packageName, AppOpsManager.MODE_ALLOWED
    )

    /** An app whose launcher entry is pkg.Main; returns that activity. */
    @JvmStatic
    fun addLauncherApp(context: Context, pkg: String): ActivityInfo {
        val component = ComponentName(pkg, "$pkg.Main")
        val pm = shadowOf(context.packageManager)
        val activity = pm.addActivityIfNotPresent(component)
        pm.addIntentFilterForActivity(component, IntentFilter(Intent.ACTION_MAIN).apply { addCategory(Intent.CATEGORY_LAUNCHER) })
        return activity
    }

    /** The guard app binds this device: its guard_info row, its bind call, and the guard app installed. */
    fun bindGuard(context: Context) {
        shadowOf(context.packageManager).installPackage(PackageInfo().apply { packageName = "com.coloros.melrelio" })
        context.contentResolver.insert(
            Uri.parse("content://" + ProviderAuthorities.getSafeProviderAuthority() + "/guard_info"),
            ContentValues().apply { put("guard_id", "g1"); put("guard_name", "Mum"); put("guard_is_admin", 1) },
        )
        context.contentResolver.call(UriContract.CONTENT_URI, "call_update_bind_status", null, Bundle().apply { putBoolean("hasBind", true) })
    }

    /** One foreground session of pkg from start to end, as the usage service reports it. */
    @JvmStatic
    fun useApp(context: Context, pkg: String, start: Long, end: Long) {
        val stats = shadowOf(context.getSystemService(UsageStatsManager::class.java))
        stats.addEvent(pkg, start, UsageEvents.Event.ACTIVITY_RESUMED)
        stats.addEvent(pkg, end, UsageEvents.Event.ACTIVITY_PAUSED)
    }
}

/**
 * A test rule: local time at about noon (TestDevice.moveToNoonZone) and US English for one test,
 * both restored after it.
 */
class NoonClock : ExternalResource() {
    private lateinit var zone: TimeZone
    private lateinit var locale: Locale

    override fun before() {
        zone = TimeZone.getDefault()
        locale = Locale.getDefault()
        TestDevice.moveToNoonZone()
        Locale.setDefault(Locale.US)
    }

    override fun after() {
        TimeZone.setDefault(zone)
        Locale.setDefault(locale)
    }
}
