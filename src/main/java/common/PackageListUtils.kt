package common

import android.content.Context
import android.content.Intent

/**
 * Package lists read from the package manager.
 */
object PackageListUtils {

    /** Packages that have an activity in the launcher, each once, in the package manager's order. */
    @JvmStatic
    fun getLauncherAppNameList(context: Context): List<String> {
        val intent = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
        val result = ArrayList<String>()
        context.packageManager.queryIntentActivities(intent, 0).forEach { info ->
            val pkg = info.activityInfo?.packageName
            if (!pkg.isNullOrEmpty() && !result.contains(pkg)) {
                result.add(pkg)
            }
        }
        return result
    }

    /** The packages whose usage is shown: the launcher apps. */
    @JvmStatic
    fun getWhitelist(context: Context): Set<String> = LinkedHashSet(getLauncherAppNameList(context))
}
