/*
 * Splits a caller's packages by whether they appear in GeneralGameList.getGameList(), saving
 * category id 8 for every listed one through AppUsageDBUtil.saveClassifyMap, while filterUnlisted
 * returns the rest.
 */
package app.category

import android.content.Context
import app.binding.visibility.GeneralGameList
import app.limit.AppUsageDBUtil

object PresetAppFilter {

    /**
     * The getter calls getGameList() on each read instead of storing the result.
     */
    val packages: List<String>
        get() = GeneralGameList.getGameList()

    fun filterUnlisted(pkgList: List<String>): List<String> {
        val list = GeneralGameList.getGameList()
        return pkgList.filter { list.contains(it) == false }
    }

    fun applyPreset(context: Context, pkgList: List<String>) {
        val map = buildCategoryMap(pkgList)
        AppUsageDBUtil.saveClassifyMap(context, map, false)
    }

    // Every listed package gets category 8
    private fun buildCategoryMap(pkgList: List<String>): Map<String, Int> {
        val list = GeneralGameList.getGameList()
        val pkgName = pkgList.filter { list.contains(it) }
        return pkgName.associate { it to 8 }
    }
}
