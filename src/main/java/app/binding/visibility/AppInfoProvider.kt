/*
 * Maps installed packages to integer categories and resolves app names, icons and category names.
 * buildAppInfo loads the shared IntegerCache from the usage database once. On every call it then
 * scans the launcher app list and fills in packages still missing from the cache from three static
 * tables. getAppCategory goes through that scan on each lookup. Names and icons come from
 * CacheManager caches first, with PackageUtil as the fallback.
 */
package app.binding.visibility

import android.content.Context
import android.graphics.drawable.Drawable
import android.text.TextUtils
import app.cache.CacheManager
import app.cache.IntegerCache
import app.category.ChinaAppCategories
import app.category.OppoAppCategories
import app.category.PresetAppFilter
import com.coloros.talrenix.TalreNixApp
import common.PackageListUtils
import app.limit.AppUsageDBUtil

object AppInfoProvider {
    /**
     * Treats the key as a numeric category id; toInt throws NumberFormatException for any
     * non-numeric string, such as a package name.
     */
    private fun getIconFromId(packageName: String): Drawable {
        val iconId = packageName.toInt()
        return CategoryResources.getCategoryIcon(iconId)
    }

    /**
     * 获取app的名字
     */
    fun getAppName(context: Context, packName: String): String {
        // A missing entry becomes an empty string, so both null and empty cache values fall
        // through to the package label lookup.
        val appName = CacheManager.getStringCache().get(packName) ?: ""
        return if (TextUtils.isEmpty(appName)) PackageUtil.getAppLabel(
            context,
            packName
        ) else appName
    }

    fun buildAppInfo(): IntegerCache {
        val appsCache = CacheManager.getIntegerCache()
        // The database is read only the first time; later calls keep whatever the cache already
        // holds.
        if (!appsCache.isInitialized()) {
            appsCache.putAll(
                AppUsageDBUtil.getAllAppType2(
                    TalreNixApp.getAppContext()
                )
            )
        }
        val otherPackageNameList = PackageListUtils.getLauncherAppNameList(
            TalreNixApp.getAppContext()
        )
        val unCachedPackageNameList: MutableList<String> =
            ArrayList<String>()
        for (packageName in otherPackageNameList) {
            if (!appsCache.getAll().keys
                    .contains(packageName)
            ) {
                unCachedPackageNameList.add(packageName)
            }
        }
        val categoryMap = OppoAppCategories.categoryMap
        val specialAppPackageNameList: List<String> =
            PresetAppFilter.packages
        val chinaAppCategoryMap =
            ChinaAppCategories.categoryMap
        // The puts run in order, so later tables win: a package found both in the preset list and
        // in the China map ends with its China category. Packages found in no table stay uncached
        // and are checked again on the next call.
        for (packageName in unCachedPackageNameList) {
            if (categoryMap.containsKey(packageName)) {
                appsCache.put(
                    packageName, categoryMap.get(packageName)!!
                )
            }
            // preset packages always go into category 8
            if (specialAppPackageNameList.contains(packageName)) {
                appsCache.put(
                    packageName,
                    8
                )
            }
            if (chinaAppCategoryMap.containsKey(packageName)) {
                appsCache.put(
                    packageName,
                    chinaAppCategoryMap.get(packageName)!!
                )
            }
        }
        return appsCache
    }

    fun getIcon(iconKey: String, isDrawableIdInfoChanged: Boolean): Drawable? {
        var icon: Drawable?
        if (!isDrawableIdInfoChanged) {
            // With the flag false, iconKey is read as a category id; otherwise it is a package
            // name, looked up in the drawable cache and then through PackageUtil.
            icon = getIconFromId(iconKey)
        } else {
            icon = CacheManager.getDrawableCache().getDrawable(iconKey)
            if (icon == null) {
                icon = PackageUtil.getAppIcon(
                    TalreNixApp.getAppContext(), iconKey
                )
            }
        }
        return icon
    }

    fun getAppCategory(packName: String): Int {
        // Every lookup repeats the full launcher-list scan in buildAppInfo.
        val appInfoMap =
            buildAppInfo()
        return appInfoMap[packName]
    }

    fun getCategoryName(category: Int): String {
        return CategoryResources.getCategoryName(category)
    }
}
