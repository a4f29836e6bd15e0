/*
 * Builds requests for the external setting services and posts status broadcasts within this
 * process. For an app-limit setting, sendAppLimitSetting converts it into a SettingData list and
 * wraps it in an AppSettingInfo. sendAppSettingIntent then starts the app setting service with
 * that payload plus a JSON metadata object. setDisabledTime serializes the disabled-time setting
 * without its white list and carries the white list instead as a status per launcher app;
 * parseDisabledTimeSettings rebuilds the white list from that form. The status methods use
 * LocalBroadcastManager, so only receivers registered in this process see them.
 */
package app.settings;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.text.TextUtils;
import android.util.ArraySet;

import com.coloros.talrenix.model.entities.DisabledTimeSettings;
import com.coloros.talrenix.model.http.entity.AppSettingInfo;
import com.coloros.talrenix.model.http.entity.UploadUseSettingInfo;
import com.coloros.talrenix.module.communicate.beans.DisabledApp;
import com.coloros.talrenix.module.communicate.beans.DisabledTimeParams;
import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import component.DwbComponents;
import converter.SettingDataConverter;
import app.filter.AppInfoCache;
import app.limit.AppLimitUtil;
import log.Logger2;
import network.AppInfoClient;
import app.binding.visibility.CommonUtils;
import app.binding.visibility.PackageUtil;

/**
 * description：Sends app limit and disabled-time settings to the setting service;
 */
public class AppSettingSender {
    private static final String TAG = "AppSettingModify";

    //包含所有 <启动页面>-<应用包名> 的数据列表
    private static List<DisabledApp> collectDisabledApps(Context mContext, DisabledTimeSettings disabledTimeSettings) {
        // Returns an empty list for null settings. Otherwise it adds one entry per filtered
        // launcher activity with no de-duplication, so a package with two launcher activities
        // appears twice.
        List<DisabledApp> disabledApps = new ArrayList<>();
        if (disabledTimeSettings == null) {
            return disabledApps;
        }
        List<DisabledTimeSettings.WhiteListPackage> whiteListPackages = disabledTimeSettings.getmWhiteListPackages();
        // Collecting the white list into a set lets each launcher activity be classified with one
        // lookup, and repeated white-list entries collapse into one.
        Set<String> whiteApps = new ArraySet<>();
        if (!CommonUtils.isListEmpty(whiteListPackages)) {
            for (DisabledTimeSettings.WhiteListPackage whiteListPackage : whiteListPackages) {
                whiteApps.add(whiteListPackage.getmPackageName());
            }
        }

        List<ResolveInfo> resolveInfos = PackageUtil.getFilteredLauncherActivities(mContext);
        if (!CommonUtils.isListEmpty(resolveInfos)) {
            for (ResolveInfo resolveInfo : resolveInfos) {
                String packageName = resolveInfo.activityInfo.packageName;
                String appName = PackageUtil.getAppLabel(mContext, packageName);
                // 1: white-listed app, 2: restricted app
                int status = whiteApps.contains(packageName) ? 1 : 2;
                DisabledApp disabledApp = new DisabledApp(packageName, appName, status);
                disabledApps.add(disabledApp);
            }
        }
        return disabledApps;
    }

    /**
     * Returns null if Gson throws, if the JSON parses to null, or if it has no disableTimeSetting.
     * Otherwise it returns that setting with its white list rebuilt from the appLimitSettingList
     * entries whose disable-time type is 1, the value collectDisabledApps gives white-listed apps.
     */
    public static DisabledTimeSettings parseDisabledTimeSettings(String disabledTimeJson) {
        DisabledTimeSettings disabledTimeSettings = null;
        try {
            Gson gson = new Gson();
            Logger2.debug(TAG, "parseDisabledTimeJson " + disabledTimeJson);
            DisabledTimeParams disabledTimeParams = gson.fromJson(disabledTimeJson, DisabledTimeParams.class);
            if (disabledTimeParams != null) {
                disabledTimeSettings = disabledTimeParams.getDisableTimeSetting();
                // A fresh list replaces any white list parsed inside the setting itself, so only
                // the per-app list decides what is white-listed; with no per-app list the result
                // has an empty white list.
                List<DisabledTimeSettings.WhiteListPackage> whiteListPackages = new ArrayList<>();
                if (disabledTimeParams.getAppLimitSettingList() != null) {
                    for (DisabledApp disabledApp : disabledTimeParams.getAppLimitSettingList()) {
                        if (disabledApp != null && disabledApp.getDisableTimeType() == 1) {
                            whiteListPackages.add(new DisabledTimeSettings.WhiteListPackage(disabledApp
                                    .getAppPackage()));
                        }
                    }
                }
                if (disabledTimeSettings != null) {
                    disabledTimeSettings.setmWhiteListPackages(whiteListPackages);
                }
            }
            Logger2.debug(TAG, "parseDisabledTimeJson " + disabledTimeSettings);
        } catch (Exception e) {
            Logger2.error("parseDisabledTimeJson", e);
            return null;
        }
        return disabledTimeSettings;
    }

    /**
     * Type 12 describes one package, with its switch state taken from method == 1. Every other
     * type needs packageNameList and always sends switchFlag true.
     */
    private static void sendAppSettingIntent(Context ctx, AppSettingInfo appSettingInfo,
                                             UploadUseSettingInfo uploadUseSettingInfo, int type,
                                             List<String> packageNameList) {
        Intent intent = new Intent();
        intent.setPackage(DwbComponents.getPackageName(ctx));
        intent.setComponent(new ComponentName(DwbComponents.getPackageName(ctx),
                DwbComponents.getAppSettingServiceName(ctx)));
        // Only the inner AppSetting goes into request_data; the launcher package held by
        // AppSettingInfo is not sent.
        intent.putExtra("request_data", AppInfoClient.getGson().toJson(appSettingInfo.appSetting));
        intent.putExtra("version", 2);
        JsonObject metalData = new JsonObject();
        if (type == 12) {
            metalData.addProperty("switchFlag", uploadUseSettingInfo.method == 1);
            metalData.addProperty("packageName", uploadUseSettingInfo.appPackage);
        } else {
            // Returns before startService, so a non-12 request with a null or empty package list
            // is dropped silently.
            if (packageNameList == null || packageNameList.isEmpty()) {
                return;
            }
            JsonArray jsonArray = new JsonArray();
            packageNameList.forEach(jsonArray::add);
            metalData.addProperty("switchFlag", true);
            metalData.add("packageNameList", jsonArray);
        }
        // the days-of-week value is halved before sending
        metalData.addProperty("limitDayOfWeek", uploadUseSettingInfo.getDaysOfWeek() / 2);
        // setType 1 sends only limitRounds and setType 2 only limitMillis; any other value sends
        // both. For example, setType 1 with roundNum 3 yields limitRounds 3 and no limitMillis.
        if (uploadUseSettingInfo.setType == 1) {
            metalData.addProperty("limitRounds", uploadUseSettingInfo.roundNum);
        } else if (uploadUseSettingInfo.setType == 2) {
            metalData.addProperty("limitMillis", uploadUseSettingInfo.getMills());
        } else {
            metalData.addProperty("limitRounds", uploadUseSettingInfo.roundNum);
            metalData.addProperty("limitMillis", uploadUseSettingInfo.getMills());
        }
        metalData.addProperty("settingType", uploadUseSettingInfo.setType);
        intent.putExtra("request_meta_data", metalData.toString());
        intent.putExtra("request_type", type);
        ctx.startService(intent);
    }

    /**
     * Builds the app setting from the limit setting and sends it to the setting service.
     */
    public static void sendAppLimitSetting(Context ctx, UploadUseSettingInfo limitSetting, int requestType,
                                           List<String> packageNameList) {
        // A null setting is only logged; nothing is sent and no status broadcast follows.
        if (limitSetting == null) {
            Logger2.debug(TAG, "limitSetting is null");
            return;
        }
        List<AppSettingInfo.AppSetting.SettingData> datas = SettingDataConverter.convert(limitSetting);
        String settingData = "";
        // If serialization throws, settingData stays an empty string and the request is still
        // built and sent.
        try {
            settingData = new Gson().toJson(datas);
        } catch (Exception e) {
            Logger2.error(TAG, e);
        }
        AppSettingInfo.AppSetting appSetting = new AppSettingInfo.AppSetting(limitSetting.appPackage, limitSetting.setType,
                limitSetting.triggerPromptType, settingData, PackageUtil.getAppLabel(ctx, limitSetting.appPackage));
        // The outer info pairs the setting with the launcher package cached in AppInfoCache.
        AppSettingInfo appSettingInfo = new AppSettingInfo(AppInfoCache.INSTANCE.getLauncherPackage(), appSetting);
        Logger2.debug(TAG, "sendAppLimitSetting: appSetting " + appSetting.toString());
        sendAppSettingIntent(ctx, appSettingInfo, limitSetting, requestType, packageNameList);
    }

    /**
     * Returns LocalBroadcastManager's result, which is true only if at least one receiver matched
     * the action.
     */
    public static boolean sendMelreLioDisabledTimeStatus(Context mContext, String disabledTimeSetting, int requestType,
                                                            boolean isAlive, boolean isWaitting, int errorCode) {
        // Receivers match this action string exactly as spelled, so a change here must be made in
        // the matching filters too.
        Intent intent = new Intent("local.intent.aciton.FAMILY_GUARD_DISABLEDTIME_STATUS");
        intent.putExtra("id", disabledTimeSetting);
        intent.putExtra("status", requestType);
        intent.putExtra("alive", isAlive);
        intent.putExtra("waitting", isWaitting);
        intent.putExtra("code", errorCode);
        return LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
    }

    public static void sendInstructionReplyStatus(Context mContext, String disabledTimeSetting, int requestType) {
        Logger2.debug(TAG, "sendInstructionReplyStatus " + disabledTimeSetting + ", " + requestType);
        Intent intent = new Intent("local.intent.aciton.INSTRUCTION_STATUS");
        intent.putExtra("id", disabledTimeSetting);
        intent.putExtra("status", requestType);
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
    }

    public static void sendSuccessSettingStatus(Context mContext, int requestType,
                                                boolean isAlive, boolean isWaitting, String packageName) {
        Intent intent = new Intent("local.intent.aciton.FAMILY_GUARD_SUCCESS_SETTING_STATUS");
        intent.putExtra("status", requestType);
        intent.putExtra("alive", isAlive);
        intent.putExtra("waitting", isWaitting);
        intent.putExtra("package_name", packageName);
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
        // Statistics are uploaded after the broadcast, on every call regardless of whether any
        // receiver handled it.
        AppLimitUtil.uploadAppLimitDynamicStatistics(mContext);
    }

    /**
     * Unlike sendSuccessSettingStatus, this also carries the id string and an error code, and it
     * triggers no statistics upload.
     */
    public static void sendSettingStatus(Context mContext, String disabledTimeSetting, int requestType,
                                         boolean isAlive, boolean isWaitting, String packageName, int errorCode) {
        Intent intent = new Intent("local.intent.aciton.FAMILY_GUARD_SETTING_STATUS");
        intent.putExtra("id", disabledTimeSetting);
        intent.putExtra("status", requestType);
        intent.putExtra("alive", isAlive);
        intent.putExtra("waitting", isWaitting);
        intent.putExtra("package_name", packageName);
        intent.putExtra("code", errorCode);
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
    }

    public static void setDisabledTime(Context mContext, DisabledTimeSettings disabledTimeSettings,
                                       DisabledTimeSettings oldDisableTimeSetting) {
        // Skips the white list field (mWhiteListPackages, JSON key whiteListPackages) in every
        // serialized class. White-listed packages still appear as status 1 entries in
        // appLimitSettingList.
        Gson gson = new GsonBuilder().setExclusionStrategies(new ExclusionStrategy() {
            @Override
            public boolean shouldSkipField(FieldAttributes f) {
                //字段名被匹配到则跳过
                return TextUtils.equals(f.getName(), "mWhiteListPackages");
            }

            @Override
            public boolean shouldSkipClass(Class<?> clazz) {
                return false;
            }
        }).create();
        // Any exception, including a null disabledTimeSettings, is logged and nothing is sent.
        try {
            DisabledTimeParams disabledTimeParams = new DisabledTimeParams();
            // the days-of-week value is halved before sending
            disabledTimeSettings.setmDaysOfWeek(disabledTimeSettings.getmDaysOfWeek() / 2);
            disabledTimeParams.setDisableTimeSetting(disabledTimeSettings);
            disabledTimeParams.setOldDisableTimeSetting(oldDisableTimeSetting);
            // Runs after the halving and reads the white list, which is still set in memory even
            // though Gson skips it.
            List<DisabledApp> datas = collectDisabledApps(mContext, disabledTimeSettings);
            disabledTimeParams.setAppLimitSettingList(datas);
            // The exclusion strategy applies to the old setting too, so neither setting carries
            // its white list in the JSON.
            String disabledTimeJson = gson.toJson(disabledTimeParams);
            Logger2.debug(TAG, "setDisabledTime " + disabledTimeJson);
            Intent intent = new Intent();
            intent.setPackage(DwbComponents.getPackageName(mContext));
            intent.setComponent(new ComponentName(DwbComponents.getPackageName(mContext), DwbComponents
                    .getDisabledTimeServiceName(mContext)));
            // The same JSON goes under both keys, so a receiver reading either one gets an
            // identical payload.
            intent.putExtra("disabled_time_data", disabledTimeJson);
            intent.putExtra("request_data", disabledTimeJson);
            intent.putExtra("version", 2);
            mContext.startService(intent);
        } catch (Exception e) {
            Logger2.error("setDisabledTime", e);
        }
    }

    /**
     * 发送禁用时段开关
     */
    public static void sendDisabledTimeSwitch(Context mContext, boolean mIsOpen) {
        // Goes to the app setting service, not the disabled-time service, as request type 18. The
        // same switch JSON is sent as both request_data and request_meta_data, with no package
        // list or limits.
        Intent intent = new Intent();
        intent.setPackage(DwbComponents.getPackageName(mContext));
        intent.setComponent(new ComponentName(DwbComponents.getPackageName(mContext), DwbComponents
                .getAppSettingServiceName(mContext)));
        intent.putExtra("version", 2);
        JsonObject metalData = new JsonObject();
        metalData.addProperty("switchFlag", mIsOpen);
        intent.putExtra("request_data", metalData.toString());
        intent.putExtra("request_meta_data", metalData.toString());
        intent.putExtra("request_type", 18);
        mContext.startService(intent);
    }
}
