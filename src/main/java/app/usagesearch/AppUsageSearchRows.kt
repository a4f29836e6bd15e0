/*
 * Fills a MatrixCursor with search-index rows that point at this app's usage and limit pages.
 * buildCursor appends rows in a fixed order, and rows for separate system apps are added only when
 * those packages are installed or enabled. Each row's keywords join the string from fixed Chinese
 * and English resources, plus the current locale's string when that is neither language. Its path
 * lists the app name and any parent page titles separated by semicolons. The caller supplies the
 * cursor and must create it with SearchColumns.COLUMNS.
 */
package app.usagesearch

import android.content.Context
import android.content.res.Configuration
import android.content.res.Resources
import android.database.Cursor
import android.database.MatrixCursor
import app.binding.visibility.CommonUtils
import app.binding.visibility.OSVersionUtil
import app.binding.visibility.PackageUtil
import log.Logger2
import searchcolumns.SearchColumns
import com.coloros.talrenix.module.main.view.MainActivity
import com.coloros.talrenix.ui.activity.AppLimitSettingActivity
import com.coloros.talrenix.ui.activity.DisabledTimeSettingActivity
import com.coloros.talrenix.ui.activity.PhoneLimitActivity
import com.coloros.talrenix.ui.activity.PhoneUseTimeActivity
import com.coloros.talrenix.ui.activity.ScreenLimitActivity
import com.coloros.talrenix.utils.ConfigUtil
import com.coloros.talrenix.R
import java.util.Locale

class AppUsageSearchRows(private val context: Context) {

    /**
     * Resources fixed to Locale.CHINA and Locale.ENGLISH, built once in init, so keywords match in
     * both languages whatever the device locale is.
     */
    private val defaultResources: Resources
    private val englishResources: Resources

    init {
        val config = Configuration()
        config.setLocale(Locale.CHINA)
        defaultResources = context.createConfigurationContext(config).resources
        config.setLocale(Locale.ENGLISH)
        englishResources = context.createConfigurationContext(config).resources
    }

    /**
     * Rows appear in this call order, and the same cursor that was passed in is returned. The
     * first two rows share the key key_app_usage but differ in title and keywords.
     */
    fun buildCursor(cursor: MatrixCursor): Cursor {
        addAppUsageRow(cursor)
        addAppUsageTitleRow(cursor)
        addBrickModeRow(cursor)
        addMelreLioRow(cursor)
        addChildSpaceRow(cursor)
        addScreenTimeRow(cursor)
        addScreenLimitRow(cursor)
        addAppLimitRow(cursor)
        addDisabledTimeRow(cursor)
        addPssSettingRow(cursor)
        addPhoneLimitRow(cursor)
        return cursor
    }

    private fun addAppUsageRow(cursor: MatrixCursor) {
        val res = getAppName()
        // The keyword source follows getAppName: the tablet or phone usage name on OS 22 and
        // later, app_name before that. The system usage name is always appended after a comma.
        val key = if (OSVersionUtil.isOplusOsAtLeast22()) {
            if (CommonUtils.isTablet()) {
                getKeywords(R.string.app_usage_name_tablet)
            } else {
                getKeywords(R.string.app_usage_name)
            }
        } else {
            getKeywords(R.string.app_name)
        } + "," + getKeywords(R.string.app_usage_sys_name)

        addRow(
            cursor,
            "key_app_usage",
            key,
            res,
            buildPath(null),
            "oplus.intent.action.ACTION_SEARCH_FAMILY_GUARD",
            PhoneUseTimeActivity::class.java.name,
        )
    }

    private fun addAppUsageTitleRow(cursor: MatrixCursor) {
        val title = context.getString(R.string.app_usage_title)
        addRow(
            cursor,
            "key_app_usage",
            getKeywords(R.string.app_usage_title),
            title,
            buildPath(null),
            "oplus.intent.action.ACTION_SEARCH_FAMILY_GUARD",
            PhoneUseTimeActivity::class.java.name,
        )
    }

    private fun addBrickModeRow(cursor: MatrixCursor) {
        // The brick-mode, family-space and child-space rows use the other app's label as both
        // keywords and title, so they carry only the current-locale label and not the Chinese and
        // English pair.
        if (PackageUtil.isSystemAppEnabled(context, "com.oneplus.brickmode")) {
            val res = PackageUtil.getAppLabel(context, "com.oneplus.brickmode")
            addRow(
                cursor,
                "key_zen_mode",
                res,
                res,
                buildPath(null),
                "oplus.intent.action.ACTION_SEARCH_FAMILY_GUARD",
                PhoneUseTimeActivity::class.java.name,
            )
        }
    }

    private fun addMelreLioRow(cursor: MatrixCursor) {
        if (PackageUtil.isPackageInstalled2(context, "com.coloros.melrelio")) {
            val res = PackageUtil.getAppLabel(context, "com.coloros.melrelio")
            addRow(
                cursor,
                "key_family_space",
                res,
                res,
                buildPath(null),
                "oplus.intent.action.ACTION_SEARCH_FAMILY_GUARD",
                PhoneUseTimeActivity::class.java.name,
            )
        }
    }

    private fun addChildSpaceRow(cursor: MatrixCursor) {
        // The child-space row also needs ConfigUtil.isUserSystem to be true, not only the package
        // being enabled.
        if (PackageUtil.isSystemAppEnabled(context, "com.coloros.childrenspace") && ConfigUtil.isUserSystem) {
            val res = PackageUtil.getAppLabel(context, "com.coloros.childrenspace")
            addRow(
                cursor,
                "key_child_space",
                res,
                res,
                buildPath(null),
                "oplus.intent.action.ACTION_SEARCH_FAMILY_GUARD",
                PhoneUseTimeActivity::class.java.name,
            )
        }
    }

    private fun addScreenTimeRow(cursor: MatrixCursor) {
        val res = context.getString(R.string.screen_time)
        addRow(
            cursor,
            "key_screen_time",
            getKeywords(2131755828),
            res,
            buildPath(arrayOf(context.getString(R.string.screen_time))),
            "oplus.intent.action.ACTION_SCREEN_TIME_PAGE",
            MainActivity::class.java.name,
        )
    }

    private fun addScreenLimitRow(cursor: MatrixCursor) {
        val res = context.getString(R.string.screen_time_limit)
        addRow(
            cursor,
            "key_screen_limit",
            getKeywords(R.string.screen_time_limit),
            res,
            buildPath(arrayOf(context.getString(R.string.screen_time_limit))),
            "oplus.intent.action.ACTION_SCREEN_LIMIT_PAGE",
            ScreenLimitActivity::class.java.name,
        )
    }

    private fun addAppLimitRow(cursor: MatrixCursor) {
        val res = context.getString(R.string.app_time_limit)
        val key = getKeywords(R.string.app_time_limit)
        // On OS 22 or later, buildPath here gives appName;limitTitle;appLimitTitle, which places
        // this page under the screen time limit page.
        addRow(
            cursor,
            "key_add_limit_app",
            key,
            res,
            buildPath(
                arrayOf(
                    context.getString(R.string.screen_time_limit),
                    res,
                ),
            ),
            "oplus.intent.action.ACTION_APP_LIMIT_PAGE",
            AppLimitSettingActivity::class.java.name,
        )
    }

    private fun addDisabledTimeRow(cursor: MatrixCursor) {
        val res = context.getString(R.string.disabled_time)
        val key = getKeywords(R.string.disabled_time)
        addRow(
            cursor,
            "key_add_limit_time",
            key,
            res,
            buildPath(
                arrayOf(
                    context.getString(R.string.screen_time_limit),
                    context.getString(R.string.disabled_time),
                ),
            ),
            "oplus.intent.action.ACTION_DISABLED_PAGE",
            DisabledTimeSettingActivity::class.java.name,
        )
    }

    private fun addPssSettingRow(cursor: MatrixCursor) {
        val res = context.getString(R.string.pss_limit_title)
        // Uses the same action and activity as addScreenLimitRow but has its own key, so both rows
        // open the same page.
        addRow(
            cursor,
            "key_add_pss_setting",
            getKeywords(R.string.pss_limit_title),
            res,
            buildPath(arrayOf(context.getString(R.string.screen_time_limit))),
            "oplus.intent.action.ACTION_SCREEN_LIMIT_PAGE",
            ScreenLimitActivity::class.java.name,
        )
    }

    private fun addPhoneLimitRow(cursor: MatrixCursor) {
        // CommonUtils.isTablet is checked for both title and keywords, so on a tablet both switch
        // to the pad strings.
        val res = if (CommonUtils.isTablet()) {
            context.getString(R.string.pad_phone_limit_title)
        } else {
            context.getString(R.string.phone_limit_title)
        }
        val key = if (CommonUtils.isTablet()) {
            getKeywords(R.string.pad_phone_limit_title)
        } else {
            getKeywords(R.string.phone_limit_title)
        }
        addRow(
            cursor,
            "key_add_limit_phone",
            key,
            res,
            buildPath(
                arrayOf(
                    context.getString(R.string.screen_time_limit),
                    res,
                ),
            ),
            "oplus.intent.action.ACTION_PHONE_LIMIT_PAGE",
            PhoneLimitActivity::class.java.name,
        )
    }

    /**
     * Example: below OS 22 with names = [A], the path is timeRecovery;appName;A. On OS 22 and
     * later it is appName;A. A null or empty array gives only the prefix and the app name.
     */
    private fun buildPath(names: Array<String>?): String {
        val title = context.getString(R.string.time_recovery)
        val path = StringBuilder()
        if (!OSVersionUtil.isOplusOsAtLeast22()) {
            path.append(title).append(STR_PATH_SPLIT)
        }
        path.append(getAppName())
        if (!names.isNullOrEmpty()) {
            for (name in names) {
                path.append(STR_PATH_SPLIT).append(name)
            }
        }
        Logger2.debug(TAG, "formatPath,路径结果：$path")
        return path.toString()
    }

    private fun getAppName(): String {
        return if (OSVersionUtil.isOplusOsAtLeast22()) {
            if (CommonUtils.isTablet()) {
                context.getString(R.string.app_usage_name_tablet)
            } else {
                context.getString(R.string.app_usage_name)
            }
        } else {
            context.getString(R.string.app_name)
        }
    }

    /**
     * Example: with X in the Chinese resources, Y in the English ones and Z for a French device,
     * the result is X,Y,Z. On a Chinese or English device it is X,Y, because the current string
     * would repeat one of these.
     */
    private fun getKeywords(keyID: Int): String {
        return StringBuilder()
            .append(defaultResources.getString(keyID))
            .append(STR_CUT_LINE)
            .append(englishResources.getString(keyID))
            .apply {
                if (!isChineseOrEnglish()) {
                    append(STR_CUT_LINE)
                        .append(context.getString(keyID))
                }
            }
            .toString()
            .also { Logger2.debug(TAG, "getKeyWords,result：$it") }
    }

    private fun isChineseOrEnglish(): Boolean {
        // Only language codes are compared, so any zh or en region, such as zh-TW, counts and
        // yields two keyword parts.
        val language = Locale.getDefault().language
        return language == Locale.CHINA.language || language == Locale.ENGLISH.language
    }

    /**
     * MatrixCursor.addRow throws unless the row length equals the cursor's column count, so the
     * cursor must use SearchColumns.COLUMNS.
     */
    private fun addRow(
        cursor: MatrixCursor,
        key: String,
        keywords: String,
        title: String,
        path: String,
        action: String,
        className: String,
    ) {
        // Positions follow the search index column layout; unset columns stay null.
        val row = arrayOfNulls<Any?>(SearchColumns.COLUMNS.size)
        // Indices 2, 3 and 7 are never set and stay null. The writes up to index 13 need at least
        // 14 columns, or they throw.
        row[0] = 2
        row[1] = title
        row[4] = null
        row[5] = keywords
        row[6] = path
        // Every row stores the same drawable id, whichever page it points at.
        row[8] = R.drawable.space_time_limit
        row[9] = action
        // Each row records this app's package and the target activity class together with the
        // intent action, so the search side can open the page.
        row[10] = context.packageName
        row[11] = className
        row[13] = -1
        row[12] = key
        cursor.addRow(row)
    }

    companion object {
        private const val TAG = "AppUsageSearchOS141"
        private const val STR_PATH_SPLIT = ";"
        private const val STR_CUT_LINE = ","
    }
}
