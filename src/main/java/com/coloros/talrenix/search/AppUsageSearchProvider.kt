/*
 * Supplies settings search entries for the usage feature as MatrixCursor rows. queryRawData is the
 * only query that adds rows. On Android 13 and later it hands the cursor to AppUsageSearchRows. On
 * earlier versions it appends four entries in a fixed order, each built by a private helper that
 * sizes a row to SearchColumns.COLUMNS and fills the keyword, title, icon, path and launch intent
 * slots. The helpers share formatPath and getAppName, which read the provider's context and change
 * their output with the OS version and with tablet detection. The non-indexable and XML queries
 * return cursors that have columns but no rows.
 */
package com.coloros.talrenix.search

import android.content.Context
import android.database.Cursor
import android.database.MatrixCursor
import app.binding.visibility.CommonUtils
import app.binding.visibility.OSVersionUtil
import app.binding.visibility.PackageUtil
import log.Logger2
import app.usagesearch.AppUsageSearchRows
import searchcolumns.SearchColumns
import com.coloros.talrenix.ui.activity.PhoneUseTimeActivity
import com.oplus.settingslib.provider.OplusSearchIndexablesProvider
import com.coloros.talrenix.R

/**
 * 应用使用时间提供搜索词条，点击搜索到的入口跳转
 */
open class AppUsageSearchProvider : OplusSearchIndexablesProvider() {
    companion object {
        private const val TAG = "GuardCardSearchProvider"
        private const val SEARCH_KEY_APP_USAGE = "key_app_usage" //家庭关怀入口key

        private const val SPLIT_KEY_WORDS = ","//关键词分割符
        private const val SPLIT_PATH = ";" //路径分割符
        private const val DOMESTIC = "domestic"
        private const val EMPTY_STR = ""
    }

    /**
     * Creation does no setup; each query reads the context when it runs and handles a null context
     * on its own.
     */
    override fun onCreate(): Boolean {
        return true
    }

    /**
     * 查询不可被搜索到的key
     */
    override fun queryNonIndexableKeys(projection: Array<out String>?): Cursor {
        // No rows are added, so no key is reported as hidden from search; only the column layout
        // comes back.
        val cursor = MatrixCursor(SearchColumns.NON_INDEXABLE_KEYS)
        return cursor
    }

    /**
     * 不涉及对应xml信息
     */
    override fun queryXmlResources(projection: Array<out String>?): Cursor {
        // Search entries come only from queryRawData rows, so this cursor never gets any rows.
        return MatrixCursor(SearchColumns.XML_RESOURCES)
    }

    /**
     * 查询所有可被搜索到的内容
     */
    override fun queryRawData(projection: Array<out String>?): Cursor {
        Logger2.debug(TAG, "projection = $projection")
        val cursor = MatrixCursor(SearchColumns.COLUMNS)
        // From Android 13 the whole row set comes from AppUsageSearchRows, and a null context
        // there returns an empty cursor. Below that, the four entries are added in this order, and
        // each helper drops only its own row when the context is null.
        if (OSVersionUtil.isAtLeastAndroid13Sdk()) {
            context?.let {
                AppUsageSearchRows(context = it).buildCursor(cursor)
            }
        } else {
            addMelreLioItem(cursor)
            addAppLimitItem(cursor)
            addDisableTimeItem(cursor)
            addPhoneLimitItem(cursor)
        }
        return cursor
    }

    /**
     * 家庭关怀搜索入口
     */
    private fun addMelreLioItem(cursor: MatrixCursor) {
        val context = context ?: return
        // Sizing the row to the column list keeps it as wide as the cursor, and every slot the
        // code does not set stays null.
        val row = arrayOfNulls<Any>(SearchColumns.COLUMNS.size)
        row[0] = 2
        row[4] = null
        row[12] = SEARCH_KEY_APP_USAGE //搜索词条key
        row[5] = getHomeSearchKerWords() //搜索词条关键字（以,分割）
        row[8] = R.drawable.ic_search  //icon
        row[1] = getAppName() //搜索词条名称
        // Passing null gives only the top of the path: below Android 14 that is the settings
        // label, a semicolon and the app name; from Android 14 it is the app name alone.
        row[6] = formatPath(null)//路径（类似：一二三级路径以;分割）
        row[9] = "oplus.intent.action.ACTION_SEARCH_FAMILY_GUARD" //action
        row[10] = context.packageName //intent对应的package名
        row[11] = PhoneUseTimeActivity::class.java.name  //intent对应的类名
        row[13] = -1
        cursor.addRow(row)
    }

    /**
     * 应用限额入口
     */
    private fun addAppLimitItem(cursor: MatrixCursor) {
        val context = context ?: return
        // Uses the same layout as the family entry, except that slots 0, 4 and 13 are left null
        // here.
        val row = arrayOfNulls<Any>(SearchColumns.COLUMNS.size)
        row[12] = "key_add_limit_app"
        row[5] = EMPTY_STR + context.getString(R.string.app_limit_search_keywords)
        row[8] = R.drawable.ic_search
        row[1] = context.getString(R.string.app_usage_main_app_limit_time)
        // The path ends at this page; below Android 14 it reads settings label;app name;screen
        // time limit;app limit time.
        row[6] = formatPath(
            arrayOf(
                context.getString(R.string.screen_time_limit),
                context.getString(R.string.app_usage_main_app_limit_time)
            )
        )
        row[9] = "oplus.intent.action.ACTION_APP_LIMIT_PAGE"
        row[10] = context.packageName
        row[11] = PhoneUseTimeActivity::class.java.name
        cursor.addRow(row)
    }

    /**
     * 禁用时段入口
     */
    private fun addDisableTimeItem(cursor: MatrixCursor) {
        val context = context ?: return
        // Mirrors the app limit entry, but the disabled time label serves as the keyword, the
        // title and the last path segment.
        val row = arrayOfNulls<Any>(SearchColumns.COLUMNS.size)
        row[12] = "key_add_limit_time"
        row[5] = EMPTY_STR + context.getString(R.string.disabled_time)
        row[8] = R.drawable.ic_search
        row[1] = context.getString(R.string.disabled_time)
        row[6] = formatPath(
            arrayOf(
                context.getString(R.string.screen_time_limit),
                context.getString(R.string.disabled_time)
            )
        )
        row[9] = "oplus.intent.action.ACTION_DISABLED_PAGE"
        row[10] = context.packageName
        row[11] = PhoneUseTimeActivity::class.java.name
        cursor.addRow(row)
    }

    private fun addPhoneLimitItem(cursor: MatrixCursor) {
        val context = context ?: return
        // One label that depends on the device is reused as the keyword, the title and the final
        // path segment, so tablets and phones get matching text in all three places.
        val title = if (CommonUtils.isTablet()) {
            context.getString(R.string.dw_tablet_use_limit)
        } else {
            context.getString(R.string.dw_phone_use_limit)
        }
        val row = arrayOfNulls<Any>(SearchColumns.COLUMNS.size)
        row[12] = "key_phone_use_limit"
        row[5] = EMPTY_STR + title
        row[8] = R.drawable.ic_search
        row[1] = title
        row[6] = formatPath(
            arrayOf(
                context.getString(R.string.screen_time_limit),
                title
            )
        )
        row[9] = "oplus.intent.action.ACTION_PHONE_LIMIT_PAGE"
        row[10] = context.packageName
        row[11] = PhoneUseTimeActivity::class.java.name
        cursor.addRow(row)
    }

    /**
     * 获取应用名称
     */
    private fun getAppName(): String = context?.let {
        // Android 14 and later choose a tablet or phone name; earlier versions use one shared
        // name. A null context gives an empty string, which then also becomes the app segment of
        // every formatted path.
        if (OSVersionUtil.isAtLeastAndroid14()) {
            if (CommonUtils.isTablet()) {
                it.getString(R.string.app_name_tablet)
            } else {
                it.getString(R.string.app_name_phone)
            }
        } else {
            it.getString(R.string.app_name)
        }
    } ?: EMPTY_STR

    /**
     * 格式化路径
     */
    private fun formatPath(paths: Array<String?>?): String {
        // Without a context the result is an empty string, not a partial path.
        context?.let {
            val setting = it.getString(R.string.dw_settings)
            val builder = StringBuilder()
            //处理从设置搜索的进入
            if (!OSVersionUtil.isAtLeastAndroid14()) {
                builder.append(setting)
                builder.append(SPLIT_PATH)
            }
            //功能名称
            builder.append(getAppName())
            //功能名称下的二级规则
            paths?.forEach { path ->
                if (!paths.isNullOrEmpty()) {
                    builder.append(SPLIT_PATH)
                    builder.append(path)
                }
            }
            Logger2.debug(TAG, "formatPath,路径结果：$builder")
            return builder.toString()
        }
        Logger2.info(TAG, "formatPath,context is null,return EMPTY_STR")
        return EMPTY_STR
    }

    /**
     * 获取数字健康主界用于搜索的关键字
     */
    private fun getHomeSearchKerWords(): String {
        // Items are joined with commas, with no comma after the last one; a null context returns
        // an empty string.
        val descList = StringBuilder()
        context?.let {
            descList.append(it.getString(R.string.dw_app_use_time))
            descList.append(SPLIT_KEY_WORDS)
            descList.append(it.getString(R.string.dw_phone_pickup_count))
            descList.append(SPLIT_KEY_WORDS)
            descList.append(it.getString(R.string.dw_notification_count))
            descList.append(SPLIT_KEY_WORDS)
            descList.append(it.getString(R.string.dw_notification_analyse))
            descList.append(SPLIT_KEY_WORDS)
            descList.append(it.getString(R.string.dw_app_limit))
            // Only one name label is appended here: the plain app name from Android 14, and the
            // tablet name before it.
            if (OSVersionUtil.isAtLeastAndroid14()) {
                descList.append(SPLIT_KEY_WORDS)
                descList.append(it.getString(R.string.app_name))
            } else {
                descList.append(SPLIT_KEY_WORDS)
                descList.append(it.getString(R.string.app_name_tablet))
            }
            // Tablets add only the study mode keyword. Phones add the widget, desktop, rule center
            // and family keywords, plus the label of the com.coloros.melrelio package.
            if (CommonUtils.isTablet()) {
                descList.append(SPLIT_KEY_WORDS)
                descList.append(it.getString(R.string.dw_study_mode))
            } else {
                // The package label is looked up before the phone keywords are appended, but it is
                // placed near the end, after the daily limit category.
                val wdgName = PackageUtil.getAppLabel(context, "com.coloros.melrelio")
                descList.append(SPLIT_KEY_WORDS)
                // The desktop guide keyword is appended here and again further down, so the phone
                // list contains it twice.
                descList.append(it.getString(R.string.dw_desktop_guide))
                descList.append(SPLIT_KEY_WORDS)
                descList.append(it.getString(R.string.pref_phone_usage_wdg))
                descList.append(SPLIT_KEY_WORDS)
                descList.append(it.getString(R.string.wdg_category_phone_usage))
                descList.append(SPLIT_KEY_WORDS)
                descList.append(it.getString(R.string.wdg_category_sleep))
                descList.append(SPLIT_KEY_WORDS)
                descList.append(it.getString(R.string.wdg_category_study_time))
                descList.append(SPLIT_KEY_WORDS)
                descList.append(it.getString(R.string.wdg_category_daily_limit))
                descList.append(SPLIT_KEY_WORDS)
                descList.append(wdgName)
                descList.append(SPLIT_KEY_WORDS)
                descList.append(it.getString(R.string.dw_fbs_desktop))
                descList.append(SPLIT_KEY_WORDS)
                descList.append(it.getString(R.string.dw_desktop_guide))
                descList.append(SPLIT_KEY_WORDS)
                descList.append(it.getString(R.string.instant_guide_card_usage))
                descList.append(SPLIT_KEY_WORDS)
                descList.append(it.getString(R.string.dw_app_limit_list))
                descList.append(SPLIT_KEY_WORDS)
                descList.append(it.getString(R.string.dw_rule_center))
                descList.append(SPLIT_KEY_WORDS)
                descList.append(it.getString(R.string.dw_family_keywords))
                descList.append(SPLIT_KEY_WORDS)
                descList.append(it.getString(R.string.dw_family_keywords_extra))
                descList.append(SPLIT_KEY_WORDS)
                descList.append(it.getString(R.string.dw_family_keywords_more))
            }
        }
        return descList.toString()
    }
}
