/*
 * Defines the content URIs of the well-being provider and maps an incoming URI back to the
 * database table it names. Every URI shares one authority from ProviderAuthorities, with each
 * table path appended to the base content URI. A static UriMatcher, filled once when the class
 * loads, links each path to an integer code. getTableName matches a URI to its code and then
 * switches the code to a table name string. Providers call getTableName before a table read or
 * write, so a path not registered in the matcher never reaches the database.
 */
package com.coloros.talrenix.model.database;

import android.content.UriMatcher;
import android.net.Uri;
import android.provider.BaseColumns;

import app.binding.visibility.ProviderAuthorities;

public class UriContract {
    /**
     * Read once when the class loads; every URI and matcher entry below is built from this value.
     */
    public static final String AUTHORITY = ProviderAuthorities.getWellBeingProviderAuthority();
    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY);

    public static final Uri APP_SETTINGS_URI =
            Uri.withAppendedPath(CONTENT_URI, "app_settings");
    public static final Uri APP_USE_LIMIT_SETTINGS_URI =
            Uri.withAppendedPath(CONTENT_URI, "app_use_limit_settings");
    public static final Uri DIGITAL_APP_USAGE_URI =
            Uri.withAppendedPath(CONTENT_URI, "digital_app_usage");
    public static final Uri TRANSFORM_USAGE_RECORD_URI =
            Uri.withAppendedPath(CONTENT_URI, "transform_usage_record");
    public static final Uri APP_CATEGORY_URI =
            Uri.withAppendedPath(CONTENT_URI, "app_category");
    public static final Uri GUARD_INFO_URI =
            Uri.withAppendedPath(CONTENT_URI, "guard_info");
    public static final Uri UPLOAD_USAGE_POLICY_URI =
            Uri.withAppendedPath(CONTENT_URI, "upload_usage_policy");
    /**
     * The matcher below has no entry for this path, so getTableName rejects it; WellBeingProvider
     * checks it with its own matcher before it calls getTableName.
     */
    public static final Uri QUERY_USAGE_URI =
            Uri.withAppendedPath(CONTENT_URI, "query/usage");
    public static final Uri TIME_STAMP_WITH_REMOVE_URI =
            Uri.withAppendedPath(CONTENT_URI,
            "time_stamp_with_remove");


    /**
     * Codes only need to differ from each other and from UriMatcher.NO_MATCH (-1), and each one
     * needs a case in getTableName's switch to resolve to a table.
     */
    private static final int APP_SETTINGS_MATCHER_CODE = 100;
    private static final int APP_USE_LIMIT_SETTINGS_MATCHER_CODE = 101;
    private static final int WELL_BEING_MEDAL_MATCHER_CODE = 102;
    private static final int DIGITAL_APP_USAGE_MATCHER_CODE = 103;
    private static final int TRANSFORM_USAGE_RECORD_MATCHER_CODE = 104;
    private static final int APP_CATEGORY_MATCHER_CODE = 105;
    private static final int GUARD_INFO_MATCHER_CODE = 106;
    private static final int UPLOAD_USAGE_POLICY_MATCHER_CODE = 107;
    private static final int DISABLED_TIME_MATCHER_CODE = 108;
    private static final int DISABLED_TIME_WHITE_LIST_MATCHER_CODE = 109;
    private static final int PHONE_LIMIT_TIME_LIST_MATCHER_CODE = 110;
    private static final int  TIME_STAMP_WITH_REMOVE_MATCHER_CODE = 263;

    /**
     * Filled only by the static block below; match returns NO_MATCH for any unregistered authority
     * or path, including a registered path with an extra segment such as app_settings/5.
     */
    private static UriMatcher sUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        sUriMatcher.addURI(AUTHORITY, "app_settings",
                APP_SETTINGS_MATCHER_CODE);
        sUriMatcher.addURI(AUTHORITY, "app_use_limit_settings",
                APP_USE_LIMIT_SETTINGS_MATCHER_CODE);
        sUriMatcher.addURI(AUTHORITY, "well_being_medal",
                WELL_BEING_MEDAL_MATCHER_CODE);
        sUriMatcher.addURI(AUTHORITY, "digital_app_usage",
                DIGITAL_APP_USAGE_MATCHER_CODE);
        sUriMatcher.addURI(AUTHORITY, "transform_usage_record",
                TRANSFORM_USAGE_RECORD_MATCHER_CODE);
        sUriMatcher.addURI(AUTHORITY, "app_category",
                APP_CATEGORY_MATCHER_CODE);
        sUriMatcher.addURI(AUTHORITY, "guard_info", GUARD_INFO_MATCHER_CODE);
        sUriMatcher.addURI(AUTHORITY, "upload_usage_policy",
                UPLOAD_USAGE_POLICY_MATCHER_CODE);
        sUriMatcher.addURI(AUTHORITY, "disabled_time",
                DISABLED_TIME_MATCHER_CODE);
        sUriMatcher.addURI(AUTHORITY, "disabled_time_white_list",
                DISABLED_TIME_WHITE_LIST_MATCHER_CODE);
       sUriMatcher.addURI(AUTHORITY, "time_stamp_with_remove",
               TIME_STAMP_WITH_REMOVE_MATCHER_CODE);
       sUriMatcher.addURI(AUTHORITY, "phone_limit_time_list",
               PHONE_LIMIT_TIME_LIST_MATCHER_CODE);
    }

    public static String getTableName(Uri uri) {
        String tableName;
        int match = sUriMatcher.match(uri);
        switch (match) {
            case APP_SETTINGS_MATCHER_CODE:
                tableName = "app_settings";
                break;
            case APP_USE_LIMIT_SETTINGS_MATCHER_CODE:
                tableName = "app_use_limit_settings";
                break;
            case WELL_BEING_MEDAL_MATCHER_CODE:
                tableName = "well_being_medal";
                break;
            case DIGITAL_APP_USAGE_MATCHER_CODE:
                tableName = "digital_app_usage";
                break;
            case TRANSFORM_USAGE_RECORD_MATCHER_CODE:
                tableName = "transform_usage_record";
                break;
            case APP_CATEGORY_MATCHER_CODE:
                tableName = "app_category";
                break;
            case GUARD_INFO_MATCHER_CODE:
                tableName = "guard_info";
                break;
            case UPLOAD_USAGE_POLICY_MATCHER_CODE:
                tableName = "upload_usage_policy";
                break;
            case DISABLED_TIME_MATCHER_CODE:
                tableName = "disabled_time";
                break;
            case DISABLED_TIME_WHITE_LIST_MATCHER_CODE:
                tableName = "disabled_time_white_list";
                break;
            case TIME_STAMP_WITH_REMOVE_MATCHER_CODE:
                tableName = "time_stamp_with_remove";
                break;
            case PHONE_LIMIT_TIME_LIST_MATCHER_CODE:
                tableName = "phone_limit_time_list";
                break;
            default:
                throw new IllegalArgumentException("Error Uri: " + uri);
        }

        return tableName;
    }

    /**
     * Implementing BaseColumns adds the _ID and _COUNT column name constants; this URI matches the
     * disabled_time entry registered above, as the two nested classes below do for their tables.
     */
    public static final class DisabledTimeUris implements BaseColumns {
        public static final Uri DISABLED_TIME_URI =
                Uri.withAppendedPath(CONTENT_URI, "disabled_time");
    }

    public static final class DisabledTimeWhiteListUris implements BaseColumns {
        public static final Uri DISABLED_TIME_WHITE_LIST_URI =
                Uri.withAppendedPath(CONTENT_URI, "disabled_time_white_list");
    }

    public static final class PhoneLimitTimeListUris implements BaseColumns {
        public static final Uri PHONE_LIMIT_TIME_LIST_URI =
                Uri.withAppendedPath(CONTENT_URI, "phone_limit_time_list");
    }

}
