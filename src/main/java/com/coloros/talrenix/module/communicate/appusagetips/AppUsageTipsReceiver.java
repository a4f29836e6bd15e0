/*
 * Receives the app usage tips broadcast under its coloros and oplus action names and, for tips
 * type 10, shows the disabled-time tips through DisabledTimeTips. onReceive checks the action,
 * calls goAsync, and runs handleTips on BackgroundExecutor, then finishes the pending result.
 */
package com.coloros.talrenix.module.communicate.appusagetips;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.overview.model.MainModel;

import java.util.ArrayList;
import java.util.List;

import log.Logger2;

import executor.BackgroundExecutor;

import app.binding.visibility.CommonUtils;

import app.limit.GuardDbHelper;

import y1.DisabledTimeTips;

/**
 * AppUsageTipsReceiver
 * 应用使用提醒、停用提醒通知接收器
 *  1.coloros.intent.action.APP_USAGE_TIPS
 *  2.oplus.intent.action.APP_USAGE_TIPS
 */
public class AppUsageTipsReceiver extends BroadcastReceiver {
    /**
     * Static and shared; the first getActionList call fills it with the two action names.
     */
    private static final List<String> actionList = new ArrayList<>();

    /**
     * Adds entries only while the list is empty, so repeated calls never duplicate them.
     */
    private List<String> getActionList() {
        if (actionList.isEmpty()) {
            actionList.add("coloros.intent.action.APP_USAGE_TIPS");
            actionList.add("oplus.intent.action.APP_USAGE_TIPS");
        }
        return actionList;
    }

    /**
     * The package and used_time extras are only logged. Only a tips_type of 10 leads to any
     * action, and a missing extra reads as 0 and does nothing.
     */
    public void handleTips(Context context, Intent intent) {
        Logger2.info("AppUsageTipsReceiver", "onReceive  action: " + CommonUtils.getIntentAction(intent));
        String pkg = CommonUtils.getStringExtraSafe(intent, "package_name");
        int usedTime = CommonUtils.getIntExtraSafe(intent, "used_time", 0);
        int tipsType = CommonUtils.getIntExtraSafe(intent, "tips_type", 0);
        Logger2.info("AppUsageTipsReceiver", "pkg=" + pkg + "," + usedTime + "," + tipsType);
        if (10 == tipsType) {
            // The tips are suppressed only when both checks fail. Either an accepted privacy state
            // or an admin result from GuardDbHelper is enough to show them.
            if (!MainModel.isPrivacyAccepted() && !GuardDbHelper.isAdmin(context)) {
                Logger2.warn("AppUsageTipsReceiver", "TalreNix close and not bind guard, will not notify disable Time");
                return;
            }
            DisabledTimeTips.showTips(context);
        }
    }

    /**
     * Unlisted or null actions are ignored. The pending result is finished only after handleTips
     * returns on the background thread.
     */
    @Override
    public void onReceive(final Context context, final Intent intent) {
        if (intent.getAction() != null && getActionList().contains(intent.getAction())) {
            final BroadcastReceiver.PendingResult pendingResult = goAsync();
            BackgroundExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    handleTips(context, intent);
                    pendingResult.finish();
                }
            });
        }
    }
}
