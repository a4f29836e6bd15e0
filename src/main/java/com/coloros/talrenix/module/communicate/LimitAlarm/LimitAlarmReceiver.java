/*
 * Turns app usage limit alarm and pre-alarm broadcasts into notifications through
 * LimitAlarmNotifier. onReceive checks the action against the lazily filled static action list,
 * calls goAsync, and runs handleIntent on BackgroundExecutor, finishing the pending result once it
 * returns. handleIntent first branches on the action. The alarm action reads a "data" bundle and
 * either dismisses the notification or picks one by "limit_ui_type". The pre-alarm action picks a
 * time-based or game-round notification by "notify_type". Each action name is accepted under both
 * a coloros and an oplus prefix.
 */
package com.coloros.talrenix.module.communicate.LimitAlarm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import log.Logger2;

import executor.BackgroundExecutor;

import app.binding.visibility.CommonUtils;

import limit.alarm.LimitAlarmNotifier;

/**
 * LimitAlarmReceiver
 * 应用限额提醒、预提醒通知接收器
 *  1.coloros.intent.action.ALARM_APP_USE_LIMIT  应用限额提醒；
 *  2.coloros.intent.action.LIMIT_APP_USE_PRE_NOTIFY，应用限额预提醒；
 */
public class LimitAlarmReceiver extends BroadcastReceiver {
    /**
     * Shared by every instance of the receiver. The first getActionList call fills it with four
     * names: the two action names, each under the coloros and oplus prefixes.
     */
    private static final List<String> actionList = new ArrayList<>();

    /**
     * Builds a log-only text form of the bundle in its key-set order, for example package_name=x
     * and limit_ui_type=0 give "bundle[package_name:x\nlimit_ui_type:0\n]".
     */
    private String bundleToString(Bundle bundle) {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("bundle[");
        bundle.keySet().forEach(key -> appendBundleEntry(stringBuilder, bundle, key));
        stringBuilder.append("]");
        return stringBuilder.toString();
    }

    /**
     * The list is filled only while it is empty, so later calls return the same four entries
     * without adding duplicates.
     */
    private static List<String> getActionList() {
        if (actionList.isEmpty()) {
            actionList.add("coloros.intent.action.ALARM_APP_USE_LIMIT");
            actionList.add("coloros.intent.action.LIMIT_APP_USE_PRE_NOTIFY");
            actionList.add("oplus.intent.action.ALARM_APP_USE_LIMIT");
            actionList.add("oplus.intent.action.LIMIT_APP_USE_PRE_NOTIFY");
        }
        return actionList;
    }

    /**
     * String.valueOf writes a null value as the text "null" rather than failing.
     */
    private static void appendBundleEntry(StringBuilder stringBuilder, Bundle bundle, String key) {
        stringBuilder.append(key);
        stringBuilder.append(":");
        stringBuilder.append(String.valueOf(bundle.get(key)));
        stringBuilder.append("\n");
    }

    /**
     * Called from onReceive on a background thread. notify_type defaults to 0, so a pre-alarm
     * intent without that extra takes the time-based branch.
     */
    public void handleIntent(Context context, Intent intent) {
        String actionExtra = CommonUtils.getIntentAction(intent);
        int notifyType = CommonUtils.getIntExtraSafe(intent, "notify_type", 0);
        String pkgExtra = CommonUtils.getStringExtraSafe(intent, "package_name");
        Logger2.info("LimitAlarmReceiver", "onReceive action:" + actionExtra + ",notifyType=" + notifyType + ",pkg=" + pkgExtra);
        if (TextUtils.equals(actionExtra, "coloros.intent.action.ALARM_APP_USE_LIMIT")
                || TextUtils.equals(actionExtra, "oplus.intent.action.ALARM_APP_USE_LIMIT")) {
            // Without the "data" bundle, the alarm action does nothing.
            Bundle dataExtra = intent.getBundleExtra("data");
            if (dataExtra != null) {
                // A window_option of 2 only dismisses the notification. Any other value goes on to
                // show one, including the 0 that getInt returns when the key is absent.
                boolean isFullScreenClick = dataExtra.getInt("window_option") == 2;
                if (isFullScreenClick) {
                    LimitAlarmNotifier.dismissNotification(context);
                } else {
                    String packageName = dataExtra.getString("package_name");
                    // 0 and 4 both call showAlarmNotification and differ only in the final flag,
                    // FALSE or TRUE. 1 and 2 have their own calls, and any other value, such as 3,
                    // shows nothing. A missing key reads as 0.
                    int type = dataExtra.getInt("limit_ui_type");
                    Logger2.info("LimitAlarmReceiver", "onReceive: " + bundleToString(dataExtra));
                    if (type == 0) {
                        LimitAlarmNotifier.showAlarmNotification(context, packageName, dataExtra, Boolean.FALSE);
                    } else if (type == 1) {
                        LimitAlarmNotifier.showGameRoundAlarmNotification(context, packageName, dataExtra);
                    } else if (type == 2) {
                        LimitAlarmNotifier.showLimitAlarmNotification(context, packageName, dataExtra);
                    } else if (type == 4) {
                        LimitAlarmNotifier.showAlarmNotification(context, packageName, dataExtra, Boolean.TRUE);
                    }
                }
            }
        } else if (TextUtils.equals(actionExtra, "coloros.intent.action.LIMIT_APP_USE_PRE_NOTIFY") || TextUtils.equals(actionExtra, "oplus.intent.action.LIMIT_APP_USE_PRE_NOTIFY")) {
            // notify_type 0 reads long time extras and 1 reads int game-round extras; any other
            // value is ignored. Both skip the notification when the package name is empty or null,
            // though type 0 still logs the values first.
            if (notifyType == 0) {
                long used = CommonUtils.getLongExtraSafe(intent, "used", 0L);
                long limit = CommonUtils.getLongExtraSafe(intent, "limit", 0L);
                Logger2.info("LimitAlarmReceiver", pkgExtra + " pre notify used=" + used + ",limit=" + limit);
                if (!TextUtils.isEmpty(pkgExtra)) {
                    LimitAlarmNotifier.showLimitPreNotification(context, pkgExtra, used, limit);
                }
            } else if (notifyType == 1) {
                int used = CommonUtils.getIntExtraSafe(intent, "game_round_used", 0);
                int limit = CommonUtils.getIntExtraSafe(intent, "game_round_limited", 0);
                if (!TextUtils.isEmpty(pkgExtra)) {
                    LimitAlarmNotifier.showGameRoundPreNotification(context, pkgExtra, used, limit);
                }
            }
        }
    }

    /**
     * Intents whose action is null or not in the list are dropped. goAsync keeps the broadcast
     * open until finish is called after handleIntent, which lets the work run off the main thread.
     */
    @Override
    public void onReceive(final Context context, final Intent intent) {
        if (intent.getAction() != null && getActionList().contains(intent.getAction())) {
            final BroadcastReceiver.PendingResult pendingResult = goAsync();
            BackgroundExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    handleIntent(context, intent);
                    pendingResult.finish();
                }
            });
        }
    }
}
