/*
 * Holds a second fixed table, keyed by system and vendor package names, and offers two
 * complementary operations on a caller's list. filterUnmapped returns the packages the table does
 * not know. applyCategories saves ids for the packages it does know, through
 * AppUsageDBUtil.saveClassifyMap with false as the third argument. Because both apply the same
 * containsKey test, with opposite outcomes, each package in the input ends up in exactly one of
 * the two results.
 */
package app.category

import android.content.Context
import android.util.ArrayMap
import app.limit.AppUsageDBUtil

object OppoAppCategories {

    // Preset category ids for system and vendor packages
    val categoryMap: Map<String, Int> = ArrayMap<String, Int>().apply {
        // As in the other table, the nested apply shares the outer ArrayMap receiver; entry order
        // matters only for repeated keys, where the later assignment replaces the earlier one.
        apply {
            this["com.android.contacts"] = 4
            this["com.android.mms"] = 4
            this["com.android.settings"] = 6
            this["com.coloros.calendar"] = 6
            this["com.coloros.gallery3d"] = 3
            // This key and com.oplus.camera below are matched separately by exact name, though
            // both carry id 3.
            this["com.oppo.camera"] = 3
            this["com.oplus.camera"] = 3
            this["com.coloros.alarmclock"] = 6
            this["com.coloros.note"] = 16
            this["com.coloros.calculator"] = 6
            this["com.coloros.backuprestore"] = 14
            this["com.coloros.phonemanager"] = 14
            this["com.coloros.filemanager"] = 16
            this["com.android.mail"] = 16
            this["com.coloros.weather2"] = 6
            this["com.coloros.compass2"] = 12
            this["com.coloros.melrelio"] = 7
            this["com.android.stk"] = 14
            this["com.oplus.logkit"] = 14
            this["com.finshell.wallet"] = 9
            this["com.coloros.wallet"] = 9
            this["com.heytap.browser"] = 6
            this["com.heytap.cloud"] = 6
            this["com.heytap.usercenter"] = 6
            this["com.oplus.vip"] = 6
            this["com.heytap.vip"] = 6
            this["com.heytap.community"] = 6
            this["com.oppo.usercenter"] = 6
            this["com.oppo.community"] = 6
            this["com.oplus.cosa"] = 8
            this["com.coloros.gamespace"] = 8
            this["com.coloros.gamespaceui"] = 6
            this["com.coloros.soundrecorder"] = 6
            this["com.coloros.videoeditor"] = 3
            this["com.nearme.play"] = 8
            this["com.oplus.play"] = 8
            this["com.oppo.store"] = 1
            this["com.heytap.market"] = 6
            this["com.oppo.market"] = 6
            this["com.heytap.music"] = 5
            this["com.heytap.themestore"] = 6
            this["com.heytap.yoli"] = 2
            this["com.heytap.book"] = 10
            this["com.oppo.book"] = 10
            this["com.heytap.reader"] = 10
            this["com.oppo.reader"] = 10
            this["com.heytap.health"] = 15
            this["com.heytap.smarthome"] = 7
            this["com.nearme.gamecenter"] = 6
            this["com.nearme.instant.platform"] = 6
            this["com.heytap.quicksearchbox"] = 6
            this["com.coloros.assistantscreen"] = 6
            this["com.coloros.ocrscanner"] = 6
            this["com.coloros.shortcuts"] = 6
            // This is the second write for this key, and the later value wins, so
            // com.coloros.melrelio resolves to 6, not the 7 set above.
            this["com.coloros.melrelio"] = 6
        }
    }

    fun filterUnmapped(pkgList: List<String>): List<String> {
        // The == false comparison negates containsKey; for ["com.android.settings",
        // "com.example.a"] this returns ["com.example.a"], keeping input order and any duplicates.
        return pkgList.filter { categoryMap.containsKey(it) == false }
    }

    fun applyCategories(context: Context, pkgList: List<String>) {
        // This is the same test as filterUnmapped with the opposite outcome; for the example above
        // the saved map is {com.android.settings=6}, and an empty or fully unknown list still
        // reaches saveClassifyMap with an empty map.
        val pkgName = pkgList.filter { categoryMap.containsKey(it) }
        val map = pkgName.associateBy({ it }, { categoryMap.getValue(it) })
        AppUsageDBUtil.saveClassifyMap(context, map, false)
    }
}
