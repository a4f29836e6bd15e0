/*
 * Resolves app types for installed packages in stages. obtainAppTypes starts from the package list
 * and takes types from a content provider's category table. It then assigns type 8 to leftovers
 * accepted by a round-support check or a general game list, and saves those to the local database.
 * Anything still unresolved is returned as unknownApps. getAppTypeInfos passes that remainder to
 * the cloud query, which retries up to three times. The unknown-app lists are changed in place:
 * each resolved package is removed from them.
 */
package app.settings;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.util.ArrayMap;

import com.coloros.talrenix.model.database.UriContract;
import com.coloros.talrenix.model.entities.AppTypeInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.gameround.RoundSupportFactory;
import http.AppTypeProvider;
import http.HttpUtils;
import app.limit.AppUsageDBUtil;
import log.Logger2;
import app.binding.visibility.CommonUtils;
import app.binding.visibility.GeneralGameList;

public class AppTypeQuery {
    private static final String TAG = "GameObtain";

    /**
     * Every batch the cloud returns is added to appTypeInfos and saved locally, so partial answers
     * are kept.
     */
    static void queryAppTypesFromCloud(Context ctx, List<String> unKnownApps, List<AppTypeInfo> appTypeInfos) {
        Map<String, Integer> appTypeMap = new ArrayMap<>();
        // Each pass uses one of three attempts. A null or empty answer retries with the same list.
        // A partial answer is recorded and the next pass asks only for the remainder. For example,
        // 10 unknown with 6 answered leaves 4 for the second call.
        int tryCnt = 3;
        while (tryCnt > 0) {
            appTypeMap = AppTypeProvider.queryAppTypes(unKnownApps);
            tryCnt--;
            if (appTypeMap == null || appTypeMap.size() <= 0) {
                continue;
            } else if (appTypeMap.size() == unKnownApps.size()) {
                tryCnt = 0; //cloud return all app types, break the loop
            }
            for (Map.Entry<String, Integer> e : appTypeMap.entrySet()) {
                AppTypeInfo appTypeInfo = new AppTypeInfo();
                appTypeInfo.mPackageName = e.getKey();
                appTypeInfo.mAppType = e.getValue();
                appTypeInfos.add(appTypeInfo);
                unKnownApps.remove(appTypeInfo.mPackageName);
            }
            AppUsageDBUtil.saveAppClassify(ctx, appTypeMap); //store in the local database
        }
        // Only the map from the last attempt is logged, and it may be null or empty even if
        // earlier attempts succeeded.
        Logger2.info(TAG, "initCloudAppTypeList: appTypeMap is " + appTypeMap);
    }

    @SuppressLint("Range")
    static void queryAppTypesFromProvider(Context ctx, ArrayList<String> unKnownApps, ArrayList<AppTypeInfo> appTypeInfos) {
        Cursor cursor = null;
        try {
            Uri uri = UriContract.APP_CATEGORY_URI;
            String pkgName = "app_package";
            String appType = "category";
            String[] projection = new String[]{pkgName, appType};
            // No selection is passed, so every row is read and filtered against unKnownApps in
            // memory.
            cursor = ctx.getContentResolver().query(uri, projection, null, null,
                    null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    AppTypeInfo appTypeInfo = new AppTypeInfo();
                    appTypeInfo.mPackageName = cursor.getString(cursor
                            .getColumnIndex(pkgName));
                    appTypeInfo.mAppType = cursor.getInt(cursor.getColumnIndex(appType));
                    // A row counts only while its package is still unknown, so duplicate rows for
                    // one package add a single entry.
                    if (unKnownApps.contains(appTypeInfo.mPackageName)) {
                        unKnownApps.remove(appTypeInfo.mPackageName);
                        appTypeInfos.add(appTypeInfo);
                    }
                }
            }
        } catch (Exception e) {
            Logger2.errorWithCause(TAG, "getSettingsValue() e: ", e);
        } finally {
            CommonUtils.closeQuietly(cursor);
        }

        for (int i = 0; i < appTypeInfos.size(); i++) {
            Logger2.info(TAG, "initNativeAppTypeList: packageName is "
                    + appTypeInfos.get(i).mPackageName + " packageType is "
                    + appTypeInfos.get(i).mAppType);
        }
    }

    public static AppObtainResult obtainAppTypes(Context ctx) {
        ArrayList<String> unkownApps = HttpUtils.getPackageNames(ctx);
        ArrayList<AppTypeInfo> appTypeInfos = new ArrayList<>();
        queryAppTypesFromProvider(ctx, unkownApps, appTypeInfos);
        //look up the game round server list, if in the list, set it as game type
        if (!CommonUtils.isListEmpty(unkownApps)) {
            HashMap<String, Integer> map = new HashMap<>();
            HashMap<String, Integer> map2 = new HashMap<>();
            // Iterating backwards lets remove(i) drop entries without shifting the indices still
            // to be visited.
            for (int i = unkownApps.size() - 1; i >= 0; i--) {
                String packageName = unkownApps.get(i);
                // Round support is checked first, so a package accepted by both checks is recorded
                // only in map.
                boolean isSupported = RoundSupportFactory.create().isSupported(ctx, packageName);
                if (isSupported) {
                    unkownApps.remove(i);
                    AppTypeInfo appTypeInfo = new AppTypeInfo();
                    appTypeInfo.mAppType = 8;
                    appTypeInfo.mPackageName = packageName;
                    appTypeInfos.add(appTypeInfo);
                    map.put(packageName, appTypeInfo.mAppType);
                    Logger2.debug(TAG, "queryAppTypeList from game round support " + packageName);
                } else if (GeneralGameList.getInstance().contains(packageName)) {
                    unkownApps.remove(i);
                    AppTypeInfo appTypeInfo = new AppTypeInfo();
                    appTypeInfo.mAppType = 8;
                    appTypeInfo.mPackageName = packageName;
                    appTypeInfos.add(appTypeInfo);
                    map2.put(packageName, appTypeInfo.mAppType);
                    Logger2.debug(TAG, "queryAppTypeList from general game support. " + packageName);
                }
            }
            if (!map.isEmpty()) {
                AppUsageDBUtil.saveAppClassify(ctx, map); //store in the local database
            }
            if (!map2.isEmpty()) {
                AppUsageDBUtil.saveAppClassify(ctx, map2);
            }
        }
        AppObtainResult appObtainResult = new AppObtainResult();
        appObtainResult.appTypeInfos = appTypeInfos;
        appObtainResult.unknownApps = unkownApps;
        return appObtainResult;
    }

    /**
     * A null or empty list skips the cloud and returns an empty list; otherwise resolved packages
     * are removed from mUnknownApps.
     */
    public static List<AppTypeInfo> getAppTypeInfos(Context ctx, List<String> mUnknownApps) {
        ArrayList<AppTypeInfo> appTypeInfos = new ArrayList<>();
        if (!CommonUtils.isListEmpty(mUnknownApps)) {
            queryAppTypesFromCloud(ctx, mUnknownApps, appTypeInfos);
        }
        return appTypeInfos;
    }

    /**
     * Holds the resolved types and the packages still unknown after the local stages of
     * obtainAppTypes.
     */
    public static class AppObtainResult {
        public List<AppTypeInfo> appTypeInfos;
        public List<String> unknownApps;

        @Override
        public String toString() {
            return "AppObtainResult{" +
                    "mAppTypeInfos=" + appTypeInfos +
                    ", mUnkownApps=" + unknownApps +
                    '}';
        }
    }
}
