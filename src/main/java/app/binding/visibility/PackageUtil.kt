/*
 * Collects, filters and describes installed packages for the app-limiting screens, and starts
 * navigation to home, settings and other apps. Launcher and home queries through PackageManager
 * feed getLimitableAppList and getFilteredLauncherActivities, which subtract the filter list, a
 * resource array, the default white list, home apps and protected apps. Labels and icons are
 * looked up in CacheManager first and stored there after a PackageManager lookup, so later calls
 * skip the lookup. The boolean cache is shared state: refreshProtectApps rebuilds it and
 * getLimitAppSet drops every package it marks true. A permission-jump capability flag is probed
 * once and then memoized in the object's fields.
 */
package app.binding.visibility

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.util.ArraySet
import androidx.core.content.ContextCompat
import app.cache.CacheManager
import com.coloros.talrenix.R
import app.filter.FilterAppList
import common.PackageListUtils.getLauncherAppNameList
import app.limit.DisableTimeUtils
import log.Logger2

private const val TAG = "PackageUtil"

/**
 * The util for manipulating package.
 */
object PackageUtil {
    /**
     * Memo for isSupportJumpDetailPermission; it is set to true only after a successful metadata
     * read, so a failed probe is retried on the next call.
     */
    private var jumpSupportChecked = false
    private var supportJumpDetailPermission = false

    /**
     * Add a limitable app by adding packageName.
     * @param cannotLimitAppList apps that cannot be limited.
     * @param protectApps hidden apps that should not be shown.
     * @param result add pkgName to this variable
     */
    @JvmStatic
    fun addLimitableApp(pkgName: String, cannotLimitAppList: List<String>,
                        protectApps: List<String>, result: ArrayList<String>) {
        // Each check below returns early, so result gains pkgName only when it is non-empty, not
        // in cannotLimitAppList and not in protectApps; duplicates are not checked and are
        // appended again.
        if (pkgName.isEmpty()) {
            Logger2.d(TAG, "the packageName shouldn't empty")
            return
        }
        if (cannotLimitAppList.isNotEmpty() && cannotLimitAppList.contains(pkgName)) {
            Logger2.d(TAG, "this app cannot limit,the app packageName is : $pkgName")
            return
        }
        if (protectApps.isNotEmpty() && protectApps.contains(pkgName)) {
            Logger2.d(TAG, "this app can limit,but it's hide's app,shouldn't show,the app packageName is : " + pkgName)
            return
        }
        result.add(pkgName)
    }

    /**
     * Add this Launcher Activity if it not exist and install in the device.
     * @param context context
     */
    @JvmStatic
    private fun addLauncherActivity(
        context: Context, list: MutableList<ResolveInfo>,
        packageName: String
    ) {
        val intent = Intent()
        intent.setPackage(packageName)
        val packageManager = context.packageManager
        var mLaunchIntent = Intent()
        mLaunchIntent.setPackage(packageName)
        // The probe intent carries only the package, with no action or category, so any activity
        // of that package can match; only the first match is considered.
        var resolveInfos: List<ResolveInfo>? = packageManager.queryIntentActivities(mLaunchIntent, 0)
        // The first match is added only if no entry in list already has that package, so a package
        // is never added twice here; an empty query leaves list unchanged.
        if (resolveInfos != null && !resolveInfos!!.isEmpty() && !containsPackage(list, resolveInfos!![0])) {
            list.add(resolveInfos!![0])
        }
    }

    @JvmStatic
    fun backHome2(context: Context?) {
        // Any failure to start the home activity is logged and swallowed, and a null context does
        // nothing.
        try {
            if (context != null) {
                val i = Intent()
                i.setAction(Intent.ACTION_MAIN)
                i.addCategory(Intent.CATEGORY_HOME)
                context.startActivity(i)
            }
        } catch (e: Exception) {
            Logger2.d(TAG, "backHome()" + e.message)
        }

    }


    /**
     * Get the total list that cannot limit.
     */
    @JvmStatic
    fun getAllCannotLimitAppList(context: Context): ArrayList<String> {
        // A set is used so that a package that appears in several of the four sources is kept once
        // in the returned list.
        val tmpList = mutableSetOf<String>()
        var filterPackages = FilterAppList.getFilterList(context)
        val defaultNotLimitAppList = getDefaultNotLimitAppList(context)
        val systemWhiteList = DisableTimeUtils.getDefaultWhiteList(context)
        val homeAppList = getHomeAppList2(context)
        // Each source contributes only when it is non-null and non-empty, so a missing source
        // never throws here.
        if (!filterPackages.isNullOrEmpty()) {
            Logger2.v(TAG, "filterPackages $filterPackages")
            tmpList.addAll(filterPackages)
        }
        if (!defaultNotLimitAppList.isNullOrEmpty()) {
            Logger2.v(TAG, "defaultNotLimitAppList $defaultNotLimitAppList")
            tmpList.addAll(defaultNotLimitAppList)
        }

        if(!systemWhiteList.isNullOrEmpty()) {
            Logger2.v(TAG, "systemWhiteList $systemWhiteList")
            tmpList.addAll(systemWhiteList)
        }

        if (!homeAppList.isNullOrEmpty()) {
            Logger2.v(TAG, "homeAppList $homeAppList")
            tmpList.addAll(homeAppList)
        }

        val totalCannotLimitAppList = ArrayList(tmpList)
        Logger2.v(TAG, "getAllCannotLimitAppList : $totalCannotLimitAppList")
        return totalCannotLimitAppList
    }

    @JvmStatic
    fun getAppIcon(context: Context, packageName: String): Drawable {
        // Uses the same dimension resource for both sides, giving a square target size.
        val iconSize = context.getResources().getDimensionPixelSize(R.dimen.default_app_icon_size)

        return loadAppIcon(context, packageName, iconSize, iconSize)
    }

    @JvmStatic
    fun loadAppIcon(
        context: Context, packageName: String,
        iconSizeX: Int, iconSizeY: Int
    ): Drawable {
        var appIcon: Drawable? = null
        // A cached drawable is returned as is, without rescaling, even if this call asks for a
        // different size.
        var drawableCache = CacheManager.getDrawableCache()
        appIcon = drawableCache.getDrawable(packageName)
        if (appIcon != null) {
            return appIcon
        }
        val pm = context.packageManager
        try {
            appIcon = pm.getApplicationIcon(packageName)
            if (appIcon != null) {
                val drawableX = appIcon.intrinsicWidth.toFloat()
                val drawableY = appIcon.intrinsicHeight.toFloat()
                Logger2.v(
                    "PackageUtilgetApplicationIcon", "packageName:" + packageName + " intrinsicWidth:" + drawableX +
                            " intrinsicHeight:" + drawableY
                )
                // Keeps the source aspect ratio for the second dimension: an icon of 96 by 144
                // with iconSizeX 48 gives 144 * 48 / 96 = 72.
                val resizedWidth = (drawableY * iconSizeX / drawableX).toInt()
                appIcon = IconScaler.scale(
                    context, appIcon, iconSizeX,
                    resizedWidth
                )
            }
            // The scaled drawable goes into the cache, so later calls for this package return it
            // directly.
            drawableCache.putDrawable(packageName, appIcon)
        } catch (e: Exception) {
            Logger2.w(TAG, "getApplicationIcon() Exception packageName: $packageName")
        } catch (e: OutOfMemoryError) {
            // Out-of-memory is caught apart from other errors so a GC request can be made before
            // falling back to the default icon.
            System.gc()
            Logger2.w(TAG, "getApplicationIcon() OutOfMemoryError packageName: $packageName")
        } catch (e: Error) {
            Logger2.w(TAG, "getApplicationIcon() Throwable packageName: $packageName")
        }

        // The default drawable is not cached, so every later call for a failing package queries
        // PackageManager again.
        if (appIcon == null) {
            appIcon = ContextCompat.getDrawable(context, R.drawable.guard_icon_default_application)
        }
        return appIcon!!
    }

    @JvmStatic
    fun getAppLabel(context: Context?, packageName: String?): String {
        // Starts empty so a null context or empty package name returns an empty string rather than
        // null.
        var appName: String? = ""
        if (context != null && !packageName.isNullOrEmpty()) {
            var stringCache = CacheManager.getStringCache()
            appName = stringCache.get(packageName)
            if (appName.isNullOrEmpty()) {
                val packageManager = context.packageManager
                val mainIntent = Intent()
                // For these fixed packages the intent keeps no action or category, so
                // resolveActivity can match any of their activities; all other packages must have
                // a launcher entry.
                if (packageName == "com.nearme.instant.platform" ||
                    packageName == "com.coloros.childrenspace" ||
                    packageName == "com.coloros.remoteguardservice" ||
                    packageName == "com.heytap.quicksearchbox" ||
                    packageName == "com.coloros.assistantscreen" ||
                    packageName == "com.coloros.ocrscanner" ||
                    packageName == "com.heytap.pictorial"
                ) {
                    //These packages are resolved without the launcher action and category
                } else {
                    mainIntent.setAction(Intent.ACTION_MAIN)
                    mainIntent.addCategory(Intent.CATEGORY_LAUNCHER)
                }
                // Restricting to the package keeps resolveActivity from choosing another app's
                // activity.
                mainIntent.setPackage(packageName)
                val resolveInfo = packageManager.resolveActivity(mainIntent, 0)
                if (resolveInfo != null) {
                    var charSequence = resolveInfo.loadLabel(packageManager)
                    if (charSequence != null) {
                        try {
                            // If trimming throws, the raw label is used instead, so a label that
                            // was loaded is never dropped.
                            appName = StringTrimmer.trimAndCollapseSpaces(charSequence.toString())
                        } catch (e: Exception) {
                            appName = charSequence.toString()
                        }

                    }
                }


                // Only non-empty labels are cached, so a package with no resolvable label is
                // looked up again on every call.
                if (!appName.isNullOrEmpty()) {
                    stringCache.put(packageName, appName)
                }
            }
        }
        return appName ?: ""
    }

    /**
     * Get the total set that can limit by filter some PackageNames.
     */
    @JvmStatic
    fun getLimitableAppList(context: Context): ArrayList<String> {
        val result = ArrayList<String>()
        // Launcher packages are the candidates; each one passes through addLimitableApp against
        // the combined exclusion list and the protected list.
        val pkgNames = getLauncherAppNameList(context)
        val cannotLimitAppList = getAllCannotLimitAppList(context)
        val protectApps = AppProtectUtil.getProtectedApps(context)
        for (item in pkgNames) {
            addLimitableApp(item, cannotLimitAppList, protectApps, result)
        }

        return result
    }

    @JvmStatic
    fun getDefaultNotLimitAppList(context: Context): List<String> {
        // The exclusion list lives in a resource array, so it can differ per device configuration
        // without code changes.
        val itemList = context.resources.getStringArray(R.array.defaultNotLimitAppList).toList()
        return itemList
    }

    /**
     * 获取桌面activity列表，并过滤掉受保护的应用.
     */
    @JvmStatic
    fun getFilteredLauncherActivities(context: Context?): List<ResolveInfo> {
        // A null context yields an empty list instead of throwing.
        var resultList = ArrayList<ResolveInfo>()
        if (context == null) {
            return resultList
        }

        var protectApp = AppProtectUtil.getProtectedApps(context)
        val launcherList = getLauncherResolveInfos(context)
        if (launcherList.isNotEmpty()) {
            for (item in launcherList) {
                // Two exclusions apply: the fixed or filter-listed packages from
                // isProtectedPackage, then the protected list from AppProtectUtil; an entry
                // skipped by either is not returned.
                val pkgName = item.activityInfo.packageName
                if (isProtectedPackage(context, pkgName)) {
                    continue
                }
                if (!protectApp.isNullOrEmpty() && protectApp.contains(pkgName)) {
                    continue
                }
                resultList.add(item)
            }
        }
        return resultList
    }

        @JvmStatic
        fun getHomeAppList2(context: Context): Set<String> {
            val homeAppSet = mutableSetOf<String>()
            try {
                val pkManager = context.packageManager
                // The MAIN action with the HOME category matches home-screen apps;
                // MATCH_DEFAULT_ONLY keeps only activities that declare the default category.
                val homeIntent = Intent("android.intent.action.MAIN")
                homeIntent.addCategory("android.intent.category.HOME")

                val resInfos = pkManager.queryIntentActivities(homeIntent, PackageManager.MATCH_DEFAULT_ONLY)

                if (resInfos != null) {
                    for (resolveInfo in resInfos) {
                        homeAppSet.add(resolveInfo.activityInfo.packageName)
                    }
                }
            } catch (e: Exception) {
                Logger2.e(TAG, "getHomeAppList() e: $e")
            }
            Logger2.v(TAG, "getHomeAppList : $homeAppSet")
            return homeAppSet
        }

    /**
     * 获取桌面的activity列表，同时添加几个指定应用的ResolveInfo.
     */
    @JvmStatic
    fun getLauncherResolveInfos(context: Context): List<ResolveInfo> {
        // The list from the launcher query is extended in place with one activity from each of
        // four fixed packages, only when that package is installed and not already listed.
        val list = queryLauncherActivities(context)
        addLauncherActivity(context, list, "com.nearme.instant.platform")
        addLauncherActivity(context, list, "com.heytap.quicksearchbox")
        addLauncherActivity(context, list, "com.coloros.assistantscreen")
        addLauncherActivity(context, list, "com.coloros.ocrscanner")
        return list
    }

    @JvmStatic
    fun queryLauncherActivities(context: Context): MutableList<ResolveInfo> {
        val mainIntent = Intent(Intent.ACTION_MAIN, null)
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER)
        val packageManager = context.packageManager
        // Flags 0 returns every launcher activity, so one package with several launcher entries
        // appears several times.
        val list = packageManager.queryIntentActivities(mainIntent, 0)
        return list
    }

    /**
     * Check if the ResolveInfo exist in the list.
     */
    @JvmStatic
    private fun containsPackage(
        list: List<ResolveInfo>,
        resolveInfo: ResolveInfo
    ): Boolean {
        // Compares by package name only, so two different activities of the same package count as
        // a match.
        for (item in list) {
            if (item.activityInfo.packageName == resolveInfo.activityInfo.packageName) {
                return true
            }
        }
        return false
    }

        @JvmStatic
        fun isPackageInstalled2(context: Context?, packageName: String?): Boolean {
            if (context == null || packageName.isNullOrEmpty()) {
                return false
            } else {
                try {
                    // getPackageInfo throws for an unknown package; that exception is logged and
                    // the method returns false.
                    var packageInfo = context.packageManager.getPackageInfo(packageName, 0)
                    return packageInfo != null
                } catch (e: Exception) {
                    Logger2.e(TAG, "isPackageInstalled() e: $e")
                }
            }
            return false
        }


    @JvmStatic
    fun isProtectedPackage(context: Context?, pkg: String): Boolean {
        if (context == null) {
            return false
        }

        // The filter list is checked first; the three fixed package names below are always treated
        // as protected, even when the filter list is null.
        var app2Filter = FilterAppList.getFilterList(context)
        if ((app2Filter != null) && (app2Filter.contains(pkg))) {
            return true
        }

        return pkg == "com.coloros.talrenix"
                || pkg == "com.coloros.melrelio"
                || pkg == "com.coloros.childrenspace"
    }

    @JvmStatic
    fun isSupportJumpDetailPermission(context: Context): Boolean {
        // After one successful probe the memoized value is returned without touching
        // PackageManager.
        if (jumpSupportChecked) {
            return supportJumpDetailPermission
        }

        runCatching {
            // Throws when the package is absent, and metaData may be null; either failure lands in
            // onFailure, leaving the flag false and unmemoized.
            val applicationInfo = context.packageManager.getApplicationInfo(
                "com.oplus.securitypermission", PackageManager
                    .GET_META_DATA
            )
            supportJumpDetailPermission =
                applicationInfo.metaData.getBoolean("navigateToAppPermissions", false)
            jumpSupportChecked = true
        }.onFailure {
            Logger2.e(TAG, "isSupportJumpDetailPermission ${it.message}")
        }
        Logger2.d(TAG, "isSupportJumpDetailPermission  $supportJumpDetailPermission")
        return supportJumpDetailPermission
    }

    @JvmStatic
    fun isSupportLimitPhone(context: Context): Boolean {
        runCatching {
            // The return inside runCatching leaves the whole method because runCatching is inline;
            // a failed lookup or an absent key falls through to false.
            val applicationInfo = context.packageManager.getApplicationInfo(
                "com.coloros.remoteguardservice", PackageManager
                    .GET_META_DATA
            )
            var bundle = applicationInfo.metaData
            if (bundle.keySet().contains("support_phone_limit")) {
                return bundle.getBoolean("support_phone_limit", false)
            }
        }.onFailure {
            Logger2.e(TAG, "isSupportLimitPhone ${it.message}")
        }
        return false
    }

    @JvmStatic
    fun isSystemApp(context: Context?, packageName: String?): Boolean {
        if (context != null) {
            try {
                var applicationInfo = if (packageName != null) {
                    context.packageManager.getApplicationInfo(packageName, 0)
                } else {
                    null
                }
                if (applicationInfo != null) {
                    // Nonzero when the FLAG_SYSTEM bit is set in flags, whatever the other bits
                    // are.
                    return 0 != applicationInfo.flags and ApplicationInfo.FLAG_SYSTEM
                }
            } catch (e: PackageManager.NameNotFoundException) {
                // Only a missing package is caught here; a null packageName skips the lookup and
                // returns false.
                Logger2.e(TAG, e)
            }

        }
        return false
    }


    @SuppressLint("WrongConstant")
    @JvmStatic
    fun isSystemAppEnabled(context: Context?, packageName: String?): Boolean {
        if (context == null) {
            return false
        }
        var applicationInfo: ApplicationInfo? = null
        try {
            applicationInfo =
                if (packageName != null) context.packageManager.getApplicationInfo(
                    packageName,
                    ApplicationInfo.FLAG_SYSTEM
                ) else null
        } catch (e: Exception) {
            Logger2.e(TAG, "isSystemAppEnabled Exception = " + e.message)
        } catch (e: Error) {
            Logger2.e(TAG, "isSystemAppEnabled Error = " + e.message)
        }
        // False when the context or packageName is null, when the lookup threw, or when the
        // package is disabled.
        return applicationInfo != null && applicationInfo.enabled
    }


    /**
     * 跳回原应用，
     * @param jumpToMain false: 只关闭当前界面
     * true:回到应用的默认主界面
     * @param packageName 原应用包名
     */
    @JvmStatic
    fun jumpBackToOriginalApplication2(jumpToMain: Boolean, activity: Activity?, packageName: String) {
        Logger2.d(TAG, "jumpBackToOriginalApplication(), jumpToMain=$jumpToMain, packageName=$packageName")
        if (activity != null) {
            // With jumpToMain, the package's launch intent is started in a new task; a package
            // with no launch intent only gets the finish below.
            if (jumpToMain) {
                val intent = activity.packageManager.getLaunchIntentForPackage(packageName)
                if (intent != null) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    try {
                        activity.startActivity(intent)
                        Logger2.d(TAG, "jumpBackToOriginalApplication(), jumpToMain success")
                    } catch (e: Exception) {
                        Logger2.e(TAG, "start Activity Failed! " + e.message)
                    }

                }
            }
            // Runs whether or not the launch succeeded, so the current screen always closes when
            // an activity is given.
            activity.finish()
        }
    }


    @JvmStatic
    fun jumpToAppDetailSettings(context: Context, requestCode: Int) {
        val intent: Intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
        // Always targets this app's own details page, not the page of any other package.
        intent.setData(Uri.parse("package:" + context.getPackageName()))

        // Only an Activity can return a result, so requestCode is used only on that path; other
        // contexts need NEW_TASK to start an activity.
        if (context is Activity) {
            (context as Activity).startActivityForResult(intent, requestCode)
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }

    @JvmStatic
    fun jumpToSettingPermission(
        context: Context, permission: ArrayList<String>,
        requestCode: Int
    ) {
        // Tries the vendor permission-detail screen only when the metadata probe allowed it; any
        // failure to start it falls back to the standard app-details page.
        if (isSupportJumpDetailPermission(context)) {
            runCatching {
                val intent = Intent("oplus.intent.action.PERMISSION_APP_DETAIL")
                var bundle = Bundle()
                bundle.putString(
                    "packageName",
                    "com.coloros.talrenix"
                )
                bundle.putStringArrayList("permissionList", permission)
                intent.putExtras(bundle)
                context.startActivity(intent)
            }.onFailure {
                Logger2.e(
                    TAG, "jumpToSettingPermission " + it.message +
                            " and oplus.intent.action.PERMISSION_APP_DETAIL permission error"
                )
                jumpToAppDetailSettings(context, requestCode)
            }
        } else {
            jumpToAppDetailSettings(context, requestCode)
        }
    }

    @JvmStatic
    fun refreshProtectApps(context: Context): Boolean {
        // When allEnabled fails for the current protected list, the boolean cache is cleared and
        // every protected package is stored as true; the returned flag tells the caller whether
        // this rebuild happened.
        val protectedApps = AppProtectUtil.getProtectedApps(context)
        val cache = CacheManager.getBooleanCache()
        val enabled = !cache.allEnabled(protectedApps)
        if (enabled) {
            var limitCache = CacheManager.getBooleanCache()
            limitCache.clear()
            for (item in protectedApps) {
                // Fetches the cache again on every pass, so each put goes to the instance
                // CacheManager returns at that moment.
                limitCache = CacheManager.getBooleanCache()
                limitCache.put(item, true)
            }

        }
        return enabled
    }

    /**
     * Launcher apps without the filtered ones and those flagged true in the boolean cache.
     */
    @JvmStatic
    fun getLimitAppSet(context: Context): Set<String> {
        // ArraySet collapses duplicate launcher package names, and null entries are skipped.
        val limitApp = ArraySet<String>()
        val launcherAppList = getLauncherAppNameList(context)
        if (launcherAppList != null) {
            for (item in launcherAppList) {
                if (item != null) {
                    limitApp.add(item)
                }
            }
        }
        // Removals follow the adds, so a package in the filter list, or marked true in the boolean
        // cache filled by refreshProtectApps, is never in the returned set.
        var filterApps = FilterAppList.getFilterList(context)
        if (filterApps != null) {
            for (item in filterApps) {
                limitApp.remove(item)
            }
        }
        var protectedApps = CacheManager.getBooleanCache().getAll()
        if (protectedApps != null) {
            for (key in protectedApps.keys) {
                // Only entries whose value is exactly true are removed; false or null values keep
                // the package in the set.
                if (protectedApps.get(key) == true) {
                    limitApp.remove(key)
                }
            }
        }
        return limitApp
    }

}
