/*
 * Reads and writes the family-guard binding state and the guardian records. The two bind flags
 * live in settings through AppUsageDBUtil, and guardian rows are read and updated through the
 * content provider at guardInfoUri. getGuardInfo and isAdmin both depend on isBinder, so they
 * report nothing until the bind flag is set. The two update methods run with the caller's Binder
 * identity cleared. They store a flag, start the persist-state refresh and post a "BindEvent" on
 * the LiveData bus so observers can reload.
 */
package app.limit;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Binder;
import android.os.Bundle;
import android.text.TextUtils;

import livedata.bus.LiveDataBus;

import com.coloros.talrenix.TalreNixApp;
import com.coloros.talrenix.RefreshPersistStateService;
import com.coloros.talrenix.model.http.entity.GuardInfo;

import event.BindEventData;

import java.util.ArrayList;

import log.Logger2;

import app.binding.visibility.CommonUtils;
import app.binding.visibility.ProviderAuthorities;

public class GuardDbHelper {
    public static final String authority = ProviderAuthorities.getSafeProviderAuthority();
    public static final Uri baseUri = Uri.parse("content://" + authority);
    public static final Uri guardInfoUri = Uri.withAppendedPath(baseUri, "guard_info");

    /**
     * Never queries the provider. When not bound it returns null. When bound it returns a
     * placeholder marked admin, with empty observer fields and load type 1.
     */
    public static GuardInfo getGuardInfo(Context context) {
        GuardInfo guardInfo = null;
        if (isBinder(context)) {
            guardInfo = new GuardInfo();
            guardInfo.isAdmin = true;
            guardInfo.observerAvatar = "";
            guardInfo.observerPhone = "";
            guardInfo.observerName = "";
            guardInfo.observerUserId = "";
            guardInfo.mLoadType = 1;
        }
        return guardInfo;
    }

    /**
     * The Range lint warning covers getColumnIndex, which can return -1. The result is never null:
     * a null or empty cursor gives an empty list. An exception stops the loop and is only logged,
     * so the list keeps the rows added before the failure.
     */
    @SuppressLint("Range")
    public static ArrayList<GuardInfo> queryGuardList(Context context) {
        GuardInfo guardInfo;
        ArrayList<GuardInfo> arrayList = new ArrayList<>();
        Cursor cursor = null;
        try {
            // There is no selection or sort order, so every guardian row is returned in whatever
            // order the provider yields.
            cursor = context.getContentResolver().query(guardInfoUri, new String[]{"guard_id", "guard_name", "guard_avatar", "guard_telephone", "guard_is_admin"}, null, null, null);
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    String guardId = cursor.getString(cursor.getColumnIndex("guard_id"));
                    String avatar = cursor.getString(cursor.getColumnIndex("guard_avatar"));
                    String name = cursor.getString(cursor.getColumnIndex("guard_name"));
                    // Only a stored 1 counts as admin; 0 or any other integer does not.
                    boolean isAdmin = cursor.getInt(cursor.getColumnIndex("guard_is_admin")) == 1;
                    String phone = cursor.getString(cursor.getColumnIndex("guard_telephone"));
                    guardInfo = new GuardInfo(guardId, avatar, name, isAdmin, phone);
                    // avatars that are not remote urls are loaded locally
                    if (!(TextUtils.isEmpty(avatar) || avatar.startsWith("http"))) {
                        guardInfo.mLoadType = 1;
                    }
                    arrayList.add(guardInfo);
                }
            }
        } catch (Exception e) {
            Logger2.error("GuarderDBUtil", "getGuarderList() e: " + e);
        } finally {
            // Runs on every path, including after an exception, so the cursor is not left open.
            CommonUtils.closeQuietly(cursor);
        }
        return arrayList;
    }

    /**
     * Clearing the calling identity makes the settings write and service start run as this app,
     * not as the IPC caller. A null bundle writes nothing and posts no event. Either way an empty
     * Bundle comes back. Ordinary exceptions are logged and swallowed. The outer catch exists so
     * that an Error still restores the identity before it propagates.
     */
    public static Bundle updateBindStatus(Context context, Bundle bundle) {
        long clearCallingIdentity = Binder.clearCallingIdentity();
        Bundle result = new Bundle();
        if (bundle != null) {
            try {
                try {
                    // A missing key reads as false and is treated as an unbind.
                    boolean hasBind = bundle.getBoolean("hasBind", false);
                    Logger2.debug("GuarderDBUtil", "hasBind " + hasBind);
                    // The flag is written first so that the sync, the refresh process and
                    // BindEvent observers all see the new value through isBinder.
                    AppUsageDBUtil.setSettingsBoolean(context, "family_guard_bind_status", hasBind);
                    PhoneUseLimitDBUtil.handSyncBindData(TalreNixApp.getAppContext(), hasBind);
                    RefreshPersistStateService.startRefreshPersistStateProcess(context);
                    LiveDataBus.INSTANCE.post("BindEvent", BindEventData.INSTANCE);
                } catch (Exception e) {
                    Logger2.warn("GuarderDBUtil", "handleUpdateBindStatus " + e.getMessage());
                }
            } catch (Throwable t) {
                Binder.restoreCallingIdentity(clearCallingIdentity);
                throw t;
            }
        }
        Binder.restoreCallingIdentity(clearCallingIdentity);
        return result;
    }

    /**
     * Same identity handling as updateBindStatus, here done in a finally block. Unlike that
     * method, BindEvent is posted even when the bundle is null. An empty Bundle comes back on
     * every path; the second return is reached only after a logged exception.
     */
    public static Bundle updateOtherBindStatus(Context context, Bundle bundle) {
        long clearCallingIdentity = Binder.clearCallingIdentity();
        Bundle result = new Bundle();
        try {
            if (bundle != null) {
                boolean hasOtherBind = bundle.getBoolean("hasOtherBind", false);
                Logger2.debug("GuarderDBUtil", "hasOtherBind " + hasOtherBind);
                AppUsageDBUtil.setSettingsBoolean(context, "family_guard_other_bind_status", hasOtherBind);
                RefreshPersistStateService.startRefreshPersistStateProcess(context);
            }
            LiveDataBus.INSTANCE.post("BindEvent", BindEventData.INSTANCE);
            return result;
        } catch (Exception e) {
            Logger2.warn("GuarderDBUtil", "handleUpdateOtherBindStatus " + e.getMessage());
        } finally {
            Binder.restoreCallingIdentity(clearCallingIdentity);
        }

        return result;
    }

    /**
     * getGuardInfo returns non-null only while bound, and then always sets isAdmin, so this gives
     * the same answer as isBinder.
     */
    public static boolean isAdmin(Context context) {
        GuardInfo guardInfo = getGuardInfo(context);
        return guardInfo != null && guardInfo.isAdmin;
    }

    /**
     * A null context falls back to the application context instead of failing.
     */
    public static boolean isBinder(Context context) {
        if (context == null) {
            Logger2.warn("GuarderDBUtil", "isBinder() context is null");
            context = TalreNixApp.getAppContext();
        }
        return AppUsageDBUtil.getSettingsState(context, "family_guard_bind_status");
    }

    public static boolean isOtherBinder(Context context) {
        if (context == null) {
            Logger2.warn("GuarderDBUtil", "isOtherBinder() context is null");
            context = TalreNixApp.getAppContext();
        }
        return AppUsageDBUtil.getSettingsState(context, "family_guard_other_bind_status");
    }

    /**
     * Sets guard_content_category on the rows whose guard_id equals guardId. The count of updated
     * rows is discarded, and a provider failure is logged, not thrown.
     */
    public static void updateGuardContentCategory(Context context, String guardId, int category) {
        if (context == null) {
            Logger2.warn("GuarderDBUtil", "updateGuardContentCategory() context is null");
            context = TalreNixApp.getAppContext();
        }
        ContentResolver contentResolver = context.getContentResolver();
        ContentValues contentValues = new ContentValues();
        contentValues.put("guard_content_category", Integer.valueOf(category));
        try {
            contentResolver.update(guardInfoUri, contentValues, "guard_id=?", new String[]{guardId});
        } catch (Exception e) {
            Logger2.warn("GuarderDBUtil", "updateGuardContentCategory() e: " + e);
        }
    }
}
