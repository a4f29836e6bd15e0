/*
 * Routes the results of guard instructions (delay requests, disabled-time changes, native app
 * settings) to the matching sender helpers, and converts their JSON payloads into beans. Each
 * execute method checks the isCached and isRetry flags first: cached or retried results only
 * forward a status, and only a fresh result logs details and does follow-up work. Which helper is
 * called and when depends on the status code and on the name of the activity currently on top.
 * Parsing is lenient: bad or empty JSON gives a default bean or null, with the exception logged
 * rather than thrown.
 */
package talrenix.instruction;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import app.filter.AppInfoCache;
import app.settings.AppSettingSender;
import app.settings.DelayApplySender;
import app.statistics.UploadStatisticsHelper;

import com.coloros.talrenix.model.http.entity.AppSettingInfo;
import com.coloros.talrenix.model.http.entity.DelayRequestData;
import com.coloros.talrenix.module.communicate.beans.DelayDisabledTime;

import network.AppInfoClient;

import org.json.JSONException;
import org.json.JSONObject;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import status.LimitStatusUpdater;

import log.Logger2;

import executor.BackgroundExecutor;

public class SendInstructionsUtil {
    /**
     * The cached and retry branches behave the same: a status is sent only when
     * ExpireTimeCoverActivity is on top, and otherwise nothing is sent. On a fresh result, any
     * status other than 5 or 6 is always sent. Statuses 5 and 6 still need the cover on top; for
     * example, status 6 with another activity on top only logs "not on top".
     */
    public static void executeDelayInstruction(Context context, boolean isCached, boolean isRetry, int result, int status, boolean isGuard, boolean isWaiting, String topActivity, String delayJson) {
        // TextUtils.equals treats two nulls as equal and one null as unequal, so a null
        // topActivity simply counts as "cover not on top".
        boolean isExpireMaskOnTopActivity = TextUtils.equals(topActivity, "com.coloros.talrenix.module.setting.ExpireTimeCoverActivity");
        Logger2.debug("SendInstructionsUtil", "isExpireMaskOnTop " + isExpireMaskOnTopActivity);
        if (isCached) {
            if (isExpireMaskOnTopActivity) {
                boolean handled = DelayApplySender.sendDelayStatus(context, status, isGuard, isWaiting, delayJson, result);
                Logger2.debug("SendInstructionsUtil", "sendDelayBroadcast handle " + handled);
                return;
            }
            return;
        }
        if (isRetry) {
            if (isExpireMaskOnTopActivity) {
                boolean handled2 = DelayApplySender.sendDelayStatus(context, status, isGuard, isWaiting, delayJson, result);
                Logger2.debug("SendInstructionsUtil", "sendDelayBroadcast handle " + handled2);
                return;
            }
            return;
        }
        Logger2.debug("SendInstructionsUtil", "instruction status " + status + ",alive= " + isGuard + ",waitting= " + isWaiting + ",topActivity=" + topActivity + ",delayRequestData= " + delayJson);
        if (status != 5 && status != 6) {
            DelayApplySender.sendDelayStatus(context, status, isGuard, isWaiting, delayJson, result);
        } else if (isExpireMaskOnTopActivity) {
            boolean handled3 = DelayApplySender.sendDelayStatus(context, status, isGuard, isWaiting, delayJson, result);
            Logger2.debug("SendInstructionsUtil", "sendDelayBroadcast handle " + handled3);
        } else {
            Logger2.debug("SendInstructionsUtil", "not on top");
        }
    }

    /**
     * Unlike the delay path, this ignores topActivity when deciding whether to send: cached,
     * retried and fresh results all forward the status.
     */
    public static void executeDelayDisabledTimeInstruction(Context context, boolean isCached, boolean isRetry, int result, int status, boolean isGuard, boolean isWaiting, String topActivity, String delayJson) {
        if (isCached) {
            DelayApplySender.sendDelayDisabledTimeStatus(context, status, isGuard, isWaiting, result);
            return;
        }
        if (isRetry) {
            DelayApplySender.sendDelayDisabledTimeStatus(context, status, isGuard, isWaiting, result);
            return;
        }
        Logger2.debug("SendInstructionsUtil", "executeDelayDisabledTimeInstruction: setting instruction status " + status);
        Logger2.debug("SendInstructionsUtil", "executeDelayDisabledTimeInstruction: setting instruction alive " + isGuard);
        Logger2.debug("SendInstructionsUtil", "executeDelayDisabledTimeInstruction: setting instruction waitting " + isWaiting);
        Logger2.debug("SendInstructionsUtil", "executeDelayDisabledTimeInstruction: setting instruction topActivity " + topActivity);
        Logger2.debug("SendInstructionsUtil", "executeDelayDisabledTimeInstruction: setting instruction delayJson " + delayJson);
        boolean handleResult = DelayApplySender.sendDelayDisabledTimeStatus(context, status, isGuard, isWaiting, result);
        // When no receiver handles the status, delayJson is parsed only so that it can be logged.
        // The result is not otherwise used, and a parse failure yields null.
        if (!handleResult) {
            DelayDisabledTime delayDisabledTime = parseDelayDisabledTime(delayJson);
            Logger2.debug("SendInstructionsUtil", "executeDisabledTimeInstruction " + delayDisabledTime);
        }
    }

    /**
     * Follows the same flow as executeDelayDisabledTimeInstruction, but sends through
     * AppSettingSender and includes the target package in each status.
     */
    public static void executeDisabledTimeInstruction(Context context, String appPackage, boolean isCached, boolean isRetry, int result, int status, boolean isGuard, boolean isWaiting, String topActivity, String disableSettingsJson) {
        if (isCached) {
            AppSettingSender.sendMelreLioDisabledTimeStatus(context, appPackage, status, isGuard, isWaiting, result);
            return;
        }
        if (isRetry) {
            AppSettingSender.sendMelreLioDisabledTimeStatus(context, appPackage, status, isGuard, isWaiting, result);
            return;
        }
        Logger2.debug("SendInstructionsUtil", "executeDisabledTimeInstruction: setting instruction status " + status);
        Logger2.debug("SendInstructionsUtil", "executeDisabledTimeInstruction: setting instruction alive " + isGuard);
        Logger2.debug("SendInstructionsUtil", "executeDisabledTimeInstruction: setting instruction waitting " + isWaiting);
        Logger2.debug("SendInstructionsUtil", "executeDisabledTimeInstruction: setting instruction topActivity " + topActivity);
        Logger2.debug("SendInstructionsUtil", "executeDisabledTimeInstruction: setting instruction disableSettingsJson " + disableSettingsJson);
        boolean handleResult = AppSettingSender.sendMelreLioDisabledTimeStatus(context, appPackage, status, isGuard, isWaiting, result);
        if (!handleResult) {
            Object appSetting = AppSettingSender.parseDisabledTimeSettings(disableSettingsJson);
            Logger2.debug("SendInstructionsUtil", "executeDisabledTimeInstruction " + appSetting);
        }
    }

    /**
     * The setting JSON is parsed before the flags are checked, so every path sends a status
     * carrying the parsed appPackage. Only a fresh result with status 6, arriving while
     * LimitRequestGuardActivity is not on top, also uploads statistics and refreshes the limit
     * status.
     */
    public static void executeNativeSettingInstruction(Context context, String type, int settingType, boolean isCached, boolean isRetry, int result, int status, boolean isGuard, boolean isWaiting, String topActivity, String settingJson, String waitingTips) {
        Logger2.debug("SendInstructionsUtil", type + " status= " + status + ",alive= " + isGuard + ",waitting= " + isWaiting + ",topActivity= " + topActivity + ",nativeSettingData= " + settingJson);
        // parseAppSetting never returns null, so reading appPackage below is allowed even for
        // empty or malformed JSON.
        AppSettingInfo.AppSetting appSetting = parseAppSetting(context, settingJson);
        if (isCached) {
            AppSettingSender.sendSettingStatus(context, type, status, isGuard, isWaiting, appSetting.appPackage, result);
            return;
        }
        if (isRetry) {
            AppSettingSender.sendSettingStatus(context, type, status, isGuard, isWaiting, appSetting.appPackage, result);
        } else {
            Logger2.debug("SendInstructionsUtil", "type: " + settingType + ", " + waitingTips);
            AppSettingSender.sendSettingStatus(context, type, status, isGuard, isWaiting, appSetting.appPackage, result);
            if (!TextUtils.equals(topActivity, "com.coloros.talrenix.module.setting.LimitRequestGuardActivity") && status == 6) {
                UploadStatisticsHelper.uploadAppSetting(context, appSetting.appPackage, appSetting.toString());
                // The limit status refresh runs on the background executor; the statistics upload
                // just before it runs on the calling thread.
                BackgroundExecutor.execute(() -> {
                    refreshLimitStatus(context);
                });
            }
        }
    }

    /**
     * Sends the reply as a local broadcast carrying the request id, status, waiting flag and
     * result code.
     */
    public static void sendInstructionReplyStatus(Context context, int result, int status, boolean isWaiting, String requestId) {
        Logger2.debug("SendInstructionsUtil", "sendInstructionReplyStatus " + requestId + ", " + status);
        // Receivers must register this exact action text, trailing space included, or they will
        // not match.
        Intent intent = new Intent("local.intent.aciton.GUARD_PHONE_LIMIT_SETTING_STATUS ");
        intent.putExtra("id", requestId);
        intent.putExtra("status", status);
        intent.putExtra("waitting", isWaiting);
        intent.putExtra("code", result);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * Null or empty input skips parsing and returns a bean with default fields. Missing keys
     * become "" or 0. Because the opt calls do not throw, a JSONException can only come from the
     * constructor, and then every field is left at its default.
     */
    public static AppSettingInfo.AppSetting parseAppSetting(Context context, String settingJson) {
        AppSettingInfo.AppSetting appSetting = new AppSettingInfo.AppSetting();
        if (!TextUtils.isEmpty(settingJson)) {
            try {
                JSONObject settingJsonObj = new JSONObject(settingJson);
                appSetting.appName = settingJsonObj.optString("appName");
                appSetting.appPackage = settingJsonObj.optString("appPackage");
                appSetting.settingData = settingJsonObj.optString("settingData");
                appSetting.settingType = settingJsonObj.optInt("settingType");
                appSetting.triggerPromptType = settingJsonObj.optInt("triggerPromptType");
            } catch (JSONException e) {
                Logger2.logException("SendInstructionsUtil", e);
            }
        }
        Logger2.info("SendInstructionsUtil", "fromJsonToSetting: appSetting is " + appSetting.toString());
        return appSetting;
    }

    /**
     * Returns null on any exception from Gson, not only on syntax errors, so callers must allow a
     * null result.
     */
    public static DelayDisabledTime parseDelayDisabledTime(String disableSettingsJson) {
        try {
            DelayDisabledTime delayDisabledTime = AppInfoClient.getGson().fromJson(disableSettingsJson, DelayDisabledTime.class);
            Logger2.debug("SendInstructionsUtil", "parseDelayDisabledTimeJson " + delayDisabledTime);
            return delayDisabledTime;
        } catch (Exception e) {
            Logger2.errorWithCause("SendInstructionsUtil", "parseDelayDisabledTimeJson ", e);
            return null;
        }
    }

    /**
     * Returns a bean in every case; empty input or malformed JSON leaves its defaults. usedMinute
     * defaults to 0 when absent.
     */
    public static DelayRequestData parseDelayRequestData(Context context, String delayJson) {
        DelayRequestData appSetting = new DelayRequestData();
        if (!TextUtils.isEmpty(delayJson)) {
            try {
                JSONObject delayJsonObj = new JSONObject(delayJson);
                appSetting.setType(delayJsonObj.optInt("type"));
                appSetting.setData(delayJsonObj.optInt("data"));
                appSetting.setAppName(delayJsonObj.optString("appName"));
                appSetting.setAppPackage(delayJsonObj.optString("appPackage"));
                appSetting.setUsedMinute(delayJsonObj.optInt("usedMinute", 0));
                // A type of 3 or more switches the limit type to 1 and copies data into rounds;
                // for example, {"type":3,"data":2} gives limitType 1 and rounds 2. For type 1,
                // limitType is 0 and rounds is left unset.
                if (appSetting.getType() >= 3) {
                    appSetting.setLimitType(1);
                    appSetting.setRounds(appSetting.getData());
                } else {
                    appSetting.setLimitType(0);
                }
                // has() checks only whether the key is present, so a present but empty clientVaId
                // stays empty. The launcher package fallback applies only when the key is missing.
                if (delayJsonObj.has("clientVaId")) {
                    appSetting.setClientVaId(delayJsonObj.optString("clientVaId"));
                } else {
                    appSetting.setClientVaId(AppInfoCache.INSTANCE.getLauncherPackage());
                }
            } catch (JSONException e) {
                Logger2.logException("SendInstructionsUtil", e);
            }
        }
        return appSetting;
    }

    private static void refreshLimitStatus(Context context) {
        LimitStatusUpdater.update(context);
    }
}
