/*
 * Finds installed games by asking the package manager on each call for all installed applications.
 * It keeps those whose category is game or whose deprecated game flag is set. Nothing is cached,
 * so every contains call rescans the installed apps.
 */
package app.binding.visibility

import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import com.coloros.talrenix.TalreNixApp

/**
 * The installed packages that declare themselves games (ApplicationInfo.CATEGORY_GAME or the
 * isGame flag).
 */
object GeneralGameList {

    @JvmStatic
    fun getInstance(): GeneralGameList = this

    @Suppress("DEPRECATION")
    @JvmStatic
    fun getGameList(): List<String> {
        val pm = TalreNixApp.getAppContext().packageManager
        return pm.getInstalledApplications(PackageManager.GET_META_DATA)
            .filter { it.category == ApplicationInfo.CATEGORY_GAME || (it.flags and ApplicationInfo.FLAG_IS_GAME) != 0 }
            .map { it.packageName }
    }

    fun contains(packageName: String?): Boolean = packageName != null && getGameList().contains(packageName)
}
