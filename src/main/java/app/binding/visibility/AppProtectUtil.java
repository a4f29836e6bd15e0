/*
 * Returns the package names of apps the system marks as protected. This happens only when a
 * screen-limit password is set and GuardDbHelper reports admin status; otherwise the result is an
 * empty list. On Android 11 and later it reads hide-type entries for the current user from
 * OPlusAccessControlManager. Earlier versions query the pp_privacy_protect table of the safe
 * content provider. Both paths log and swallow exceptions and return whatever was collected before
 * the failure, never null.
 */
package app.binding.visibility;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.oplus.app.OPlusAccessControlManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import app.limit.GuardDbHelper;
import log.Logger2;
import password.ScreenLimitPassWordUtil;

public class AppProtectUtil {
    private static final String authority = ProviderAuthorities.getSafeProviderAuthority();
    private static final Uri authorityUri = Uri.parse("content://" + authority);
    private static final Uri protectUri = Uri.withAppendedPath(authorityUri, "pp_privacy_protect");


    //应用保护
    public static List<String> getProtectedApps(Context context) {
        if (TextUtils.isEmpty(ScreenLimitPassWordUtil.getPassWord()) || !GuardDbHelper.isAdmin(context)) {
            Logger2.warn("AppProtectUtil", "guardPwd is null! or guard is not admin");
            return new ArrayList<>();
        }
        Logger2.info("AppProtectUtil", " " + OSVersionUtil.getOplusOsVersion());
        if (OSVersionUtil.isAtLeastAndroid11()) {
            return getHiddenApps(context);
        } else {
            return getDeepProtectApps(context);
        }
    }

    private static List<String> getHiddenApps(Context context) {
        List<String> hiddenApps = new ArrayList<>();
        try {
            // The raw map is keyed by package name with Integer flag values; keys are cast to
            // String and values to Integer.
            Map hiddenAppsMap = OPlusAccessControlManager.getInstance().getAccessControlAppsInfo("type_hide",
                    OPlusAccessControlManager.USER_CURRENT);
            if (hiddenAppsMap != null) {
                Iterator it = hiddenAppsMap.keySet().iterator();
                while (it.hasNext()) {
                    String key = (String) it.next();
                    int action = ((Integer) hiddenAppsMap.get(key)).intValue();
                    // Only entries whose lowest bit is set are collected; for example action 3 is
                    // included and action 2 is not.
                    if ((action & 1) != 0) {
                        hiddenApps.add(key);
                    }
                }
            }
        } catch (Exception e) {
            Logger2.error("AppProtectUtil", e);
        }
        Logger2.info("AppProtectUtil", "new " + hiddenApps);
        return hiddenApps;
    }

    @SuppressLint("Range")
    private static List<String> getDeepProtectApps(Context context) {
        List<String> appList = new ArrayList<>();
        String[] args = new String[]{"1 ", "1"};
        try {
            // A row matches when either column equals its bound argument; the two selection args
            // fill the two placeholders in order.
            Cursor cursor = context.getContentResolver().query(protectUri, null, "protect_type=? OR multi_protect_type=?", args, null);
            if (cursor != null) {
                try {
                    if (cursor.getCount() > 0) {
                        while (cursor.moveToNext()) {
                            String pkgName = cursor.getString(cursor.getColumnIndex("pkg_name"));
                            appList.add(pkgName);
                            Logger2.debug("hasDeepProtectApps " + pkgName);
                        }
                    }
                } catch (Throwable error) {
                    // On failure inside the loop the cursor is closed first, any close error is
                    // attached as suppressed, and the original error is rethrown. An Exception is
                    // then logged by the outer catch and the partial list is returned.
                    try {
                        cursor.close();
                    } catch (Throwable closeError) {
                        error.addSuppressed(closeError);
                    }
                    throw error;
                }
            }
            // Normal path: the cursor is closed after all rows are read.
            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception e) {
            Logger2.info("AppProtectUtil", "Exception " + e.getMessage());
        }
        Logger2.info("AppProtectUtil", "hasDeepProtectApps " + appList);
        return appList;
    }
}
