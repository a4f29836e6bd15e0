/*
 * Reads the usage-stats app op for this process's uid and package. When the op is left at its
 * default mode, the manifest permission decides instead.
 */
package access

import android.Manifest
import android.app.AppOpsManager
import android.content.Context
import android.content.pm.PackageManager
import android.os.Process

/**
 * Whether the user granted this app usage access (app op GET_USAGE_STATS).
 */
object UsageStatsHelper {

    @JvmStatic
    fun isUsageAccessGranted(context: Context): Boolean {
        // With no AppOpsManager available, access is reported as not granted.
        val appOps = context.getSystemService(Context.APP_OPS_SERVICE) as? AppOpsManager ?: return false
        return when (appOps.unsafeCheckOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), context.packageName)) {
            AppOpsManager.MODE_ALLOWED -> true
            // MODE_DEFAULT means no per-app choice was recorded, so the granted state of
            // PACKAGE_USAGE_STATS decides. Any other mode, such as ignored or errored, falls to
            // false.
            AppOpsManager.MODE_DEFAULT ->
                context.checkCallingOrSelfPermission(Manifest.permission.PACKAGE_USAGE_STATS) ==
                    PackageManager.PERMISSION_GRANTED
            else -> false
        }
    }
}
