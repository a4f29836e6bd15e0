/*
 * Serves the well-being database through content provider operations plus a set of named call
 * methods. A table read or write resolves its table with UriContract.getTableName and runs through
 * AppDatabaseHelper with the caller's binder identity cleared. It then notifies observers of the
 * URI. Writes to the disabled-time, app-use-limit or phone-limit tables also start
 * RefreshPersistStateService. The query/usage URI is answered instead with an in-memory cursor of
 * daily usage, and call enforces the caller's permission before dispatching on the method name.
 * onCreate must run first, since it creates the helper and resolver the other methods check.
 */
package com.coloros.talrenix.model.database;

import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.content.UriMatcher;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.os.Binder;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.util.Log;
import android.util.LongSparseArray;

import com.coloros.talrenix.RefreshPersistStateService;
import com.coloros.talrenix.model.entities.AppTypeInfo;

import java.util.ArrayList;
import java.util.List;

import app.settings.AppTypeQuery;
import usage.ui.TimeFormatKtKt;
import app.limit.AppLimitDelayUtil;
import app.limit.AppLimitUtil;
import app.limit.AppUsageDBUtil;
import app.limit.DisableTimeUtils;
import app.limit.GuardDbHelper;
import app.limit.PhoneUseLimitDBUtil;
import log.Logger2;
import usage.TimeUsageCategory;
import app.usage.model.DailyUsage;
import app.binding.visibility.CommonUtils;
import app.binding.visibility.DigitalTimeUtils;
import app.binding.visibility.OSVersionUtil;
import app.binding.visibility.PackageUtil;
import app.binding.visibility.PermissionHelper;
import app.binding.visibility.ProviderAuthorities;

public class WellBeingProvider extends ContentProvider {

    /**
     * Each _INDEX constant is its column's position in INDEX_APP_STATS_RAW_COLUMNS;
     * handleGetDailyUsageData fills rows by these indexes, so the two must change together.
     */
    private static final String COLUMN_PKG_NAME = "pkg_name";
    private static final int COLUMN_PKG_NAME_INDEX = 0;
    private static final String COLUMN_BUCKET_TIME = "bucket_time";
    private static final int COLUMN_BUCKET_TIME_INDEX = 1;
    private static final String COLUMN_BEGIN_TIME = "begin_time";
    private static final int COLUMN_BEGIN_TIME_INDEX = 2;
    private static final String COLUMN_END_TIME = "end_time";
    private static final int COLUMN_END_TIME_INDEX = 3;
    private static final String COLUMN_BUCKET_TYPE = "bucket_type";
    private static final int COLUMN_BUCKET_TYPE_INDEX = 4;
    private static final String COLUMN_TOTAL_TIME = "total_time";
    private static final int COLUMN_TOTAL_TIME_INDEX = 5;
    private static final String COLUMN_TOTAL_COUNT = "total_count";
    private static final int COLUMN_TOTAL_COUNT_INDEX = 6;
    /**
     * Returned by update when the helper is missing, and by delete when the helper is missing or
     * the delete throws.
     */
    private static final int ERROR_NUMBER = -1;

    private static final String TAG = "WellBeingProvider";


    private static final String METHOD_GET_APP_CURRENT_DAY_USAGE = "GET_APP_CURRENT_DAY_USAGE";
    private static final String METHOD_GAME_INDULGE_START = "GAME_INDULGE_START";
    private static final String METHOD_GAME_INDULGE_STOP = "GAME_INDULGE_STOP";
    private static final String METHOD_GET_LAUNCHER_APP_LIST = "METHOD_GET_LAUNCHER_APP_LIST";
    private static final String METHOD_GET_APP_TYPE = "METHOD_GET_APP_TYPE";
    private static final String METHOD_DISABLED_AND_LIMIT_APP_LIST = "METHOD_DISABLED_AND_LIMIT_APP_LIST";

    private static final String METHOD_GET_ALL_APP_USAGE = "method_get_all_app_usage";

    private static final String METHOD_HANDLE_PHONE_LIMIT = "call_phone_limit_setting";

    private static final String EXTRA_CAN_LIMIT_APP_LIST = "EXTRA_CAN_LIMIT_APP_LIST";
    private static final String EXTRA_CAN_NOT_LIMIT_APP_LIST = "EXTRA_CAN_NOT_LIMIT_APP_LIST";
    private static final String EXTRA_APP_LIST = "EXTRA_APP_LIST";
    private static final String EXTRA_APP_TYPE_LIST = "EXTRA_APP_TYPE_LIST";

    /**
     * Same path as UriContract.QUERY_USAGE_URI, matched here because UriContract.getTableName has
     * no entry for it.
     */
    private static final String QUERY_SEVEN_DAY_USAGE = "query/usage";
    private static final int QUERY_SEVEN_DAY_USAGE_MATCHER_CODE = 1;
    private static final UriMatcher sURIMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        sURIMatcher.addURI(ProviderAuthorities.getWellBeingProviderAuthority(), QUERY_SEVEN_DAY_USAGE, QUERY_SEVEN_DAY_USAGE_MATCHER_CODE);
    }

    /**
     * Both are set in onCreate; the table methods check the helper before use.
     */
    private AppDatabaseHelper mDBOpenHelper = null;
    private ContentResolver mResolver = null;

    private static final String[] INDEX_APP_STATS_RAW_COLUMNS =
            {COLUMN_PKG_NAME, COLUMN_BUCKET_TIME, COLUMN_BEGIN_TIME,
                    COLUMN_END_TIME, COLUMN_BUCKET_TYPE, COLUMN_TOTAL_TIME, COLUMN_TOTAL_COUNT
            };

    /**
     * Collects game package names in two passes: the types returned by obtainAppTypes, then types
     * looked up for the apps that pass reported as unknown. Both passes add into one list, so a
     * package found in both appears once.
     */
    private ArrayList<String> fetchGameTypeApp(Context context) {
        ArrayList<String> result = new ArrayList<>();
        AppTypeQuery.AppObtainResult obtainResult = AppTypeQuery.obtainAppTypes(context);
        filterGameTypeApp(obtainResult.appTypeInfos, result);
        filterGameTypeApp(AppTypeQuery.getAppTypeInfos(context, obtainResult.unknownApps), result);
        return result;
    }

    /**
     * Only appends to result; a list that CommonUtils.isListEmpty reports as empty leaves it
     * unchanged.
     */
    private void filterGameTypeApp(List<AppTypeInfo> appTypeInfoList, ArrayList<String> result) {
        if (CommonUtils.isListEmpty(appTypeInfoList)) {
            return;
        }

        // app type 8 marks games
        for (AppTypeInfo info : appTypeInfoList) {
            if (info.mAppType == 8 && !result.contains(info.mPackageName)) {
                result.add(info.mPackageName);
            }
        }
    }

    /**
     * Fills both package lists with the caller's identity cleared, so the package queries run as
     * this provider; finally restores the identity even if a lookup throws.
     */
    private Bundle handleDisabledAndLimitAppList() {
        Bundle result;
        final long identity = Binder.clearCallingIdentity();
        try {
            result = new Bundle();
            result.putStringArrayList(EXTRA_CAN_LIMIT_APP_LIST, PackageUtil.getLimitableAppList(getContext()));
            result.putStringArrayList(EXTRA_CAN_NOT_LIMIT_APP_LIST, PackageUtil.getAllCannotLimitAppList(getContext()));
        } finally {
            Binder.restoreCallingIdentity(identity);
        }
        return result;
    }

    /**
     * Stores "1" under game_indulge_open and then starts the persist-state refresh, both as this
     * provider; returns null, which call hands back as its result.
     */
    private Bundle handleGameIndulgeStart() {
        final long identity = Binder.clearCallingIdentity();
        try {
            AppUsageDBUtil.setSettingsValue2(getContext(), "game_indulge_open", "1");
            RefreshPersistStateService.startRefreshPersistStateProcess(getContext());
        } finally {
            Binder.restoreCallingIdentity(identity);
        }
        return null;
    }

    /**
     * Same steps as handleGameIndulgeStart, but stores "0".
     */
    private Bundle handleGameIndulgeStop() {
        final long identity = Binder.clearCallingIdentity();
        try {
            AppUsageDBUtil.setSettingsValue2(getContext(), "game_indulge_open", "0");
            RefreshPersistStateService.startRefreshPersistStateProcess(getContext());
        } finally {
            Binder.restoreCallingIdentity(identity);
        }
        return null;
    }

    /**
     * Builds the cursor in memory instead of reading a table. uriArgs[0] and uriArgs[1] are the
     * begin and end times as strings, each parsed with parseLongOrZero; null or fewer than two
     * arguments give a cursor with its columns but no rows.
     */
    private Cursor handleGetDailyUsageData(final String[] uriArgs) {
        final MatrixCursor ret = new MatrixCursor(INDEX_APP_STATS_RAW_COLUMNS);
        if (uriArgs == null || uriArgs.length < 2) {
            return ret;
        }
        long beginTime = TimeFormatKtKt.parseLongOrZero(uriArgs[0]);
        long endTime = TimeFormatKtKt.parseLongOrZero(uriArgs[1]);
        ArrayMap<String, LongSparseArray<DailyUsage>> resultMap = TimeUsageCategory.getDailyUsageMap(getContext(),
                1, beginTime, endTime, false);
        if (CommonUtils.isMapEmpty(resultMap)) {
            return ret;
        }
        // Adds one row per package per daily entry, so a package with entries for three days adds
        // three rows; empty package names and null entries are skipped.
        for (String pkgName : resultMap.keySet()) {
            if (TextUtils.isEmpty(pkgName)) {
                continue;
            }

            LongSparseArray<DailyUsage> dailyUsageMap = resultMap.get(pkgName);
            if (dailyUsageMap == null) {
                continue;
            }

            int size = dailyUsageMap.size();
            for (int i = 0; i < size; ++i) {
                final int index = i;
                DailyUsage dailyUsage = dailyUsageMap.get(dailyUsageMap.keyAt(index));
                if (dailyUsage == null) {
                    continue;
                }
                // Slots are filled by index constant, not statement order, so total_time always
                // lands at position 5 and total_count at 6.
                Object[] values = new Object[INDEX_APP_STATS_RAW_COLUMNS.length];
                values[COLUMN_PKG_NAME_INDEX] = pkgName;
                values[COLUMN_BUCKET_TIME_INDEX] = dailyUsage.getBucketTime();
                values[COLUMN_BEGIN_TIME_INDEX] = dailyUsage.getBeginTime();
                values[COLUMN_END_TIME_INDEX] = dailyUsage.getEndTime();
                values[COLUMN_BUCKET_TYPE_INDEX] = dailyUsage.getBucketType();
                values[COLUMN_TOTAL_COUNT_INDEX] = dailyUsage.getTotalCount();
                values[COLUMN_TOTAL_TIME_INDEX] = dailyUsage.getTotalTime();
                ret.addRow(values);
            }
        }

        return ret;
    }


    /**
     * Runs all operations inside one transaction on the writable database, with super.applyBatch
     * applying each operation through this provider's insert, update or delete. If any throws, the
     * error is logged, the transaction ends without being marked successful and null is returned.
     * Results are returned only after setTransactionSuccessful. Null is also returned when
     * onCreate has not created the helper.
     */
    @Override
    public ContentProviderResult[] applyBatch(ArrayList<ContentProviderOperation> operations)
            throws OperationApplicationException {

        if (mDBOpenHelper == null) {
            return null;
        }

        final SQLiteDatabase db = mDBOpenHelper.getWritableDatabase();
        db.beginTransaction();
        ContentProviderResult[] results = {};
        try {
            Binder.clearCallingIdentity();
            results = super.applyBatch(operations);
            db.setTransactionSuccessful();
        } catch (Throwable throwable) {
            Logger2.error(TAG, "applyBatch failed! " + throwable.getMessage());
            return null;
        } finally {
            db.endTransaction();
        }
        return results;
    }

    /**
     * Inserts row by row and notifies only with the last row, e.g. three values insert indexes 0
     * and 1 silently and index 2 with notification. Nothing wraps the loop in a transaction, so if
     * a middle insert throws, earlier rows stay and no notification is sent. Returns values.length
     * rather than a count of confirmed rows; an empty array inserts nothing and returns 0.
     */
    @Override
    public int bulkInsert(Uri uri, ContentValues[] values) {
        int numInserted = values.length;
        if (numInserted > 1) {
            for (int i = 0; i < numInserted - 1; ++i) {
                insert(uri, values[i], false);
            }
            // notify when insert last item.
            insert(uri, values[numInserted - 1], true);
        } else if (numInserted == 1) {
            insert(uri, values[0], true);
        }
        return numInserted;
    }

    /**
     * Every method name passes the permission check first; names not matched below fall through to
     * ContentProvider.call, which returns null by default.
     */
    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        Logger2.debug(TAG, "call: " + method);

        // start check permission.
        final String callingPackage = getCallingPackage();
        Context context = getContext();
        PermissionHelper.enforceCallerPermission(context, callingPackage);
        // end check permission.

        if (TextUtils.equals(method, METHOD_GET_LAUNCHER_APP_LIST)) {
            // Adds the package of each launcher activity; null entries and entries without
            // activityInfo are skipped, and a package with several launcher activities is added
            // once per activity.
            List<ResolveInfo> launcherInfo = PackageUtil.getFilteredLauncherActivities(context);

            ArrayList<String> resultList = new ArrayList<>();
            if (launcherInfo != null) {
                for (ResolveInfo info : launcherInfo) {
                    if (info != null && info.activityInfo != null) {
                        resultList.add(info.activityInfo.packageName);
                    }
                }
            }
            Bundle bundle = new Bundle();
            bundle.putStringArrayList(EXTRA_APP_LIST, resultList);
            return bundle;
        } else if (TextUtils.equals(method, METHOD_GET_APP_TYPE)) {
            Bundle bundle;
            // Cleared so the app type lookups run as this provider; finally restores it.
            final long identity = Binder.clearCallingIdentity();
            try {
                bundle = new Bundle();
                bundle.putStringArrayList(EXTRA_APP_TYPE_LIST, fetchGameTypeApp(context));
            } finally {
                Binder.restoreCallingIdentity(identity);
            }
            return bundle;
        } else if (TextUtils.equals(method, METHOD_GAME_INDULGE_START)) {
            return handleGameIndulgeStart();
        } else if (TextUtils.equals(method, METHOD_GAME_INDULGE_STOP)) {
            return handleGameIndulgeStop();
        } else if (TextUtils.equals(method, METHOD_GET_APP_CURRENT_DAY_USAGE)) {
            return DigitalTimeUtils.getAppUsageBundle(context, extras);
        } else if (TextUtils.equals(method, METHOD_GET_ALL_APP_USAGE)) {
            // When this is false the branch returns nothing itself and control falls through to
            // super.call.
            if (OSVersionUtil.isInsetFeatureAllowed()) {
                return DigitalTimeUtils.getAllAppUsage(context);
            }
        } else if (TextUtils.equals(method, "call_switch_app_limit_setting")) {
            return AppLimitUtil.handleGuardSwitchAppLimitSetting(context, extras);
        } else if (TextUtils.equals(method, "call_add_app_limit_setting")) {
            // Add, update and delete share this handler and differ only in the integer passed.
            return AppLimitUtil.handleGuardEditAppLimitSetting(context, extras, 15);
        } else if (TextUtils.equals(method, "call_update_app_limit_setting")) {
            return AppLimitUtil.handleGuardEditAppLimitSetting(context, extras, 12);
        } else if (TextUtils.equals(method, "call_delete_app_limit_setting")) {
            return AppLimitUtil.handleGuardEditAppLimitSetting(context, extras, 16);
        } else if (TextUtils.equals(method, "call_delay_app_limit_setting")) {
            return AppLimitDelayUtil.handleDelayRequest(context, extras);
        } else if (TextUtils.equals(method, "call_disabled_time_setting")) {
            return DisableTimeUtils.updateSettingsRequest(context, extras);
        } else if (TextUtils.equals(method, "call_disabled_time_setting_delay")) {
            return DisableTimeUtils.ignoreAppDisablingRequest(context, extras);
        } else if (TextUtils.equals(method, "call_update_bind_status")) {
            return GuardDbHelper.updateBindStatus(context, extras);
        } else if (TextUtils.equals(method, "call_update_other_bind_status")) {
            return GuardDbHelper.updateOtherBindStatus(context, extras);
        } else if (TextUtils.equals(method, "call_sync_app_limit_setting")) {
            return AppLimitUtil.handleGuardSyncAppLimit(context, extras);
        } else if (TextUtils.equals(method, METHOD_DISABLED_AND_LIMIT_APP_LIST)) {
            return handleDisabledAndLimitAppList();
        } else if (TextUtils.equals(method, METHOD_HANDLE_PHONE_LIMIT)) {
            return PhoneUseLimitDBUtil.handleBindPhoneLimit(context, extras);
        }

        return super.call(method, arg, extras);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        if (mDBOpenHelper == null) {
            Log.e(TAG, "delete() DatabaseHelper is null pointer!");
            return ERROR_NUMBER;
        }
        int affectedRow = ERROR_NUMBER;
        try {
            String tableName = UriContract.getTableName(uri);
            Binder.clearCallingIdentity();
            affectedRow = mDBOpenHelper.deleteRows(tableName, selection, selectionArgs);
            // Notification and the persist-state refresh only happen when onCreate has set the
            // resolver; the refresh is limited to tables isLimitOrDisableTable accepts.
            if (mResolver != null) {
                mResolver.notifyChange(uri, null);
                Logger2.info(TAG, "delete table " + tableName);
                if (isLimitOrDisableTable(tableName)) {
                    RefreshPersistStateService.startRefreshPersistStateProcess(getContext());
                }
            }
        } catch (SQLiteException e) {
            Logger2.info(TAG, "delete SQLiteException " + e.getMessage());
        } catch (Exception e) {
            Logger2.info(TAG, "delete Exception " + e.getMessage());
        }
        return affectedRow;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    /**
     * Public inserts always notify; bulkInsert uses the private overload so it can notify only
     * once.
     */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return insert(uri, values, true);
    }

    @Override
    public boolean onCreate() {
        Context context = getContext();
        Log.i(TAG, "onCreate()");
        mDBOpenHelper = new AppDatabaseHelper(context);
        mResolver = context.getContentResolver();
        return false;
    }

    @Override
    public Cursor query(Uri uri, String[] projection,
                        String selection, String[] selectionArgs, String sortOrder) {
        // Checked before the helper, so this URI works without a database; its selectionArgs carry
        // the begin and end times rather than SQL selection values.
        if (sURIMatcher.match(uri) == QUERY_SEVEN_DAY_USAGE_MATCHER_CODE) {
            return handleGetDailyUsageData(selectionArgs);
        }

        if (mDBOpenHelper == null) {
            Log.e(TAG, "query() DatabaseHelper is null pointer!");
            return null;
        }
        // This method catches nothing, so an unregistered URI throws IllegalArgumentException back
        // to the caller.
        String tableName = UriContract.getTableName(uri);
        Binder.clearCallingIdentity();
        Cursor cursor =
                mDBOpenHelper.queryRows(
                        tableName, projection, selection, selectionArgs, null, null,
                        sortOrder);
        if (mResolver != null) {
            // setNotificationUri watches this URI and its descendants, so the cursor hears the
            // notifyChange calls from update, delete and the row URIs that insert sends.
            cursor.setNotificationUri(mResolver, uri);
        }
        return cursor;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        if (mDBOpenHelper == null) {
            Log.e(TAG, "update() DatabaseHelper is null pointer!");
            return ERROR_NUMBER;
        }
        String tableName = UriContract.getTableName(uri);
        Binder.clearCallingIdentity();
        int affectedRow = mDBOpenHelper.updateRows(tableName, values, selection, selectionArgs);
        if (mResolver != null) {
            mResolver.notifyChange(uri, null);
            Logger2.info(TAG, "update table " + tableName);
            if (isLimitOrDisableTable(tableName)) {
                RefreshPersistStateService.startRefreshPersistStateProcess(getContext());
            }
        }
        return affectedRow;
    }

    /**
     * Throws SQLiteException both when the helper is missing and when insertRow returns a negative
     * row id, so no URI is returned for a failed insert. On success the result is the table URI
     * with the new row id appended, e.g. .../app_settings/42, and that URI is the one notified
     * when isNeedNotif is true.
     */
    private Uri insert(Uri uri, ContentValues values, boolean isNeedNotif) {
        if (mDBOpenHelper == null) {
            throw new SQLiteException("Unable to insert " + values + " for db is null.");
        }

        String tableName = UriContract.getTableName(uri);
        Binder.clearCallingIdentity();
        long rowId = mDBOpenHelper.insertRow(tableName, null, values);
        if (rowId < 0) {
            throw new SQLiteException("Unable to insert " + values + " for " + uri);
        }
        uri = ContentUris.withAppendedId(uri, rowId);
        if (uri != null && isNeedNotif) {
            mResolver.notifyChange(uri, null);
            Logger2.info(TAG, "insert table " + tableName);
            if (isLimitOrDisableTable(tableName)) {
                RefreshPersistStateService.startRefreshPersistStateProcess(getContext());
            }
        }
        return uri;
    }

    /**
     * Compares references, not text. It matches because tableName comes from getTableName, whose
     * string literals are interned to the same objects as these literals; an equal name built at
     * runtime would not match.
     */
    private final boolean isLimitOrDisableTable(String tableName) {
        return "disabled_time" == tableName
                || "app_use_limit_settings" == tableName
                || "phone_limit_time_list" == tableName;
    }
}
