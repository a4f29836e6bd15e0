/*
 * Starts service components named through DwbComponents with delay requests and posts in-process
 * broadcasts about delay status. Each send method serializes a request object with the shared Gson
 * and places the same JSON under two extras. Any exception is logged and swallowed, so a failed
 * send leaves only a log entry. The two status methods use LocalBroadcastManager and return
 * whether any receiver matched.
 */
package app.settings;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.coloros.talrenix.TalreNixApp;
import com.coloros.talrenix.model.entities.GuardPhoneLimitDelayBean;
import com.coloros.talrenix.model.http.entity.DelayRequestData;
import com.coloros.talrenix.module.communicate.beans.DelayDisabledTime;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import component.DwbComponents;
import log.Logger2;
import network.AppInfoClient;

/**
 * description：Sends delay apply requests and delay status broadcasts;
 */
public class DelayApplySender {

    private static final String TAG = "DelayApply";

    /**
     * The request object is serialized twice with the same Gson, so both extras carry identical
     * JSON.
     */
    public static void sendDelayApply(Context mContext, DelayRequestData delayRequestData) {
        try {
            Intent intent = new Intent();
            intent.setPackage(DwbComponents.getPackageName(mContext));
            intent.setComponent(new ComponentName(DwbComponents.getPackageName(mContext), DwbComponents
                    .getDelayApplyServiceName(mContext)));
            intent.putExtra("delay_request_data", AppInfoClient.getGson().toJson(delayRequestData));
            intent.putExtra("request_data", AppInfoClient.getGson().toJson(delayRequestData));
            mContext.startService(intent);
        } catch (Exception e) {
            Logger2.warn(TAG, "commitDelayApply " + e);
        }
    }

    /**
     * Takes its context from the application rather than a parameter, and sets only the component,
     * not the package.
     */
    public static void sendDelayPhoneLimitApply(DelayRequestData delayRequestData) {
        try {
            Context mContext = TalreNixApp.getAppContext();
            Intent intent = new Intent();
            // Minutes become milliseconds; for example, a delay of 15 gives 900000.
            long delayActive = delayRequestData.getData() * 60000L;
            long usedTime = delayRequestData.getUsedMinute() * 60000L;
            // Type 2 replaces the delay with -1, whatever getData returned.
            if (delayRequestData.getType() == 2) {
                delayActive = -1;
            }
            // The int casts keep exact values only up to 35791 minutes, which is 2147460000 ms;
            // larger values wrap.
            GuardPhoneLimitDelayBean deleyBean = new GuardPhoneLimitDelayBean(
                    (int) usedTime, (int) delayActive);
            intent.setComponent(new ComponentName(DwbComponents.getPackageName(mContext), DwbComponents
                    .getDelayPhoneLimitServiceName()));
            intent.putExtra("delay_request_data", AppInfoClient.getGson().toJson(deleyBean));
            intent.putExtra("request_data", AppInfoClient.getGson().toJson(deleyBean));
            intent.putExtra("request_scene", 4);
            mContext.startService(intent);
        } catch (Exception e) {
            Logger2.warn(TAG, "commitDelayPhoneLimitApply " + e);
        }
    }

    /**
     * Only the package name is set on the request; the remaining DelayDisabledTime fields keep
     * whatever defaults that class gives them.
     */
    public static void sendDisabledTimeDelayApply(Context mContext, String packageName) {
        try {
            Intent intent = new Intent();
            intent.setPackage(DwbComponents.getPackageName(mContext));
            intent.setComponent(new ComponentName(DwbComponents.getPackageName(mContext), DwbComponents
                    .getDisabledTimeDelayServiceName(mContext)));
            DelayDisabledTime delayDisabledTime = new DelayDisabledTime();
            delayDisabledTime.setAppPackage(packageName);
            String requestData = AppInfoClient.getGson().toJson(delayDisabledTime);
            intent.putExtra("data", requestData);
            intent.putExtra("request_data", requestData);
            mContext.startService(intent);
        } catch (Exception e) {
            Logger2.error("commitDisabledTimeDelayApply", e);
        }
    }

    /**
     * The error text travels under request_json and the numeric error type under code.
     */
    public static boolean sendDelayStatus(Context mContext, int requestType, boolean isAlive,
                                          boolean isWaitting, String errStr, int errorType) {
        Intent intent = new Intent("local.intent.aciton.FAMILY_GUARD_DELAY_STATUS");
        intent.putExtra("status", requestType);
        intent.putExtra("alive", isAlive);
        intent.putExtra("waitting", isWaitting);
        intent.putExtra("request_json", errStr);
        intent.putExtra("code", errorType);
        return LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
    }

    /**
     * Unlike sendDelayStatus, this carries no error text, only the numeric code.
     */
    public static boolean sendDelayDisabledTimeStatus(Context mContext, int requestType, boolean isAlive,
                                                      boolean isWaitting, int errCode) {
        Intent intent = new Intent("local.intent.aciton.FAMILY_GUARD_DELAY_DISABLEDTIME_STATUS");
        intent.putExtra("status", requestType);
        intent.putExtra("alive", isAlive);
        intent.putExtra("waitting", isWaitting);
        intent.putExtra("code", errCode);
        return LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
    }
}
