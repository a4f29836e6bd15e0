package common

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import com.coloros.talrenix.TalreNixApp

/**
 * Packages whose usage is left out of the statistics: the home screens (time on the launcher is
 * no app use) and this app with its companion apps. load() reads the home screens again.
 */
class ExcludedApps private constructor() {
    @Volatile
    private var excluded: Set<String> = emptySet()
    @Volatile
    private var loaded = false

    @Synchronized
    fun load() {
        val context = TalreNixApp.getAppContext()
        val result = HashSet<String>(FIXED)
        result.add(context.packageName)
        val homeIntent = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)
        context.packageManager.queryIntentActivities(homeIntent, PackageManager.MATCH_DEFAULT_ONLY)
            .forEach { info -> info.activityInfo?.packageName?.let { result.add(it) } }
        excluded = result
        loaded = true
    }

    fun isExcluded(packageName: String?): Boolean {
        if (packageName.isNullOrEmpty()) {
            return true
        }
        if (!loaded) {
            load()
        }
        return excluded.contains(packageName)
    }

    companion object {
        private val FIXED = setOf("com.coloros.talrenix", "com.coloros.melrelio", "com.coloros.childrenspace")

        @Volatile
        private var instance: ExcludedApps? = null

        @JvmStatic
        fun getInstance(context: Context): ExcludedApps =
            instance ?: synchronized(this) {
                instance ?: ExcludedApps().also { instance = it }
            }
    }
}
