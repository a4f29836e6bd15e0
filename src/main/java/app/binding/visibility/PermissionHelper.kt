/*
 * Requests the runtime permissions the app needs, and guards entry points by checking who is
 * calling. checkCallerPermission throws SecurityException unless the caller is this process or
 * holds either of two component permissions; enforceCallerPermission is its public entry point.
 */
package app.binding.visibility

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.os.Binder
import android.os.Process
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.content.PermissionChecker
import java.util.ArrayList

object PermissionHelper{


    private val REQUIRED_PERMISSIONS = arrayOf(Manifest.permission.INTERNET,
        Manifest.permission.POST_NOTIFICATIONS)

    @JvmStatic
    fun requestRequiredPermissions(activity: Activity) {
        val permissionToCheck = ArrayList<String>()
        for (permission in REQUIRED_PERMISSIONS) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                permissionToCheck.add(permission)
            }
        }
        // When any permission is missing the whole required array is requested with request code
        // 100, which the activity receives in its permission-result callback.
        if (permissionToCheck.size > 0) {
            ActivityCompat.requestPermissions(activity, REQUIRED_PERMISSIONS, 100)
        }
    }

    @JvmStatic
    private fun checkCallerPermission(
        context: Context?,
        packageName: String?
    ) {
        if (context != null) {
            // The returns inside runCatching leave checkCallerPermission because runCatching is
            // inline; an exception during a check is swallowed and ends in the throw below.
            runCatching {
                // Calls from this process are allowed
                if (Binder.getCallingPid() == Process.myPid()) {
                    return
                }

                // Check OPPO permission
                if (PermissionChecker.checkCallingPermission(
                        context, "oppo.permission.OPPO_COMPONENT_SAFE",
                        packageName
                    ) == PackageManager.PERMISSION_GRANTED) {
                    return
                }

                // Check OPLUS_Permission
                if (PermissionChecker.checkCallingPermission(
                        context,
                        "oplus.permission.OPLUS_COMPONENT_SAFE", packageName
                    ) == PackageManager.PERMISSION_GRANTED) {
                    return
                }

            }
        }
        // Reached when context is null or every check failed, so a null context always rejects the
        // caller.
        throw SecurityException("$packageName calling package is not permitted to use method call()")
    }


    @JvmStatic
    fun enforceCallerPermission(context: Context?, callingPackage: String?) {
        checkCallerPermission(context, callingPackage)
    }

}
