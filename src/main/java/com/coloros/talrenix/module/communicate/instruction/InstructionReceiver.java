/*
 * Handles two kinds of broadcast: instruction status feedback and server instruction broadcasts,
 * each under a coloros and an oplus action name. onReceive checks the action, calls goAsync, and
 * runs handleInstruction on BackgroundExecutor, finishing the pending result afterwards.
 * handleInstruction splits on the action first. For status feedback it reads the shared status
 * extras and then calls SendInstructionsUtil or AppSettingSender, chosen by the "type" extra. For
 * any other action it requires a non-empty "instruction" string and calls InstructionsUtils for
 * types 8, 9 or 10.
 */
package com.coloros.talrenix.module.communicate.instruction;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import log.Logger2;

import executor.BackgroundExecutor;

import app.settings.AppSettingSender;

import app.binding.visibility.CommonUtils;

import talrenix.instruction.InstructionsUtils;
import talrenix.instruction.SendInstructionsUtil;

/**
 * InstructionReceiver
 * 指令状态反馈及指令广播接收器
 *  1.coloros.intent.action.FAMILY_GUARD_INSTRUCTION_STATUS
 *  2.coloros.intent.action.BROADCAST_SERVER_INSTRUCTION
 */
public class InstructionReceiver extends BroadcastReceiver {
    /**
     * Static and shared; the first getActionList call fills it with four names, the status action
     * and the server instruction action under each of the two prefixes.
     */
    private static final List<String> actionList = new ArrayList<>();

    private static List<String> getActionList() {
        if (actionList.isEmpty()) {
            actionList.add("coloros.intent.action.FAMILY_GUARD_INSTRUCTION_STATUS");
            actionList.add("oplus.intent.action.FAMILY_GUARD_INSTRUCTION_STATUS");

            actionList.add("coloros.intent.action.BROADCAST_SERVER_INSTRUCTION");
            actionList.add("oplus.intent.action.BROADCAST_SERVER_INSTRUCTION");
        }
        return actionList;
    }

    /**
     * Prefers the named extra and falls back to "request_data" only when the key is absent. A key
     * that is present but holds null, or a non-string value, returns null with no fallback.
     */
    private String getExtraOrRequestData(Intent intent, String key) {
        if (intent.hasExtra(key)) {
            return intent.getStringExtra(key);
        }
        return CommonUtils.getStringExtraSafe(intent, "request_data");
    }

    /**
     * type defaults to 0, which matches no branch on either path, so an intent without it is
     * logged and otherwise ignored.
     */
    public void handleInstruction(Context context, Intent intent) {
        int type = CommonUtils.getIntExtraSafe(intent, "type", 0);
        Logger2.warn("InstructionReceiver", "onReceive: type is " + type);
        if (TextUtils.equals("coloros.intent.action.FAMILY_GUARD_INSTRUCTION_STATUS", CommonUtils.getIntentAction(intent))
                || TextUtils.equals("oplus.intent.action.FAMILY_GUARD_INSTRUCTION_STATUS", CommonUtils.getIntentAction(intent))) {
            // These four values are read for every status type even when the chosen branch does
            // not use them; for example, type 20 uses only id and code.
            int code = CommonUtils.getIntExtraSafe(intent, "status", 0);
            boolean isAlive = CommonUtils.getBooleanExtraSafe(intent, "alive", false);
            boolean isWaiting = CommonUtils.getBooleanExtraSafe(intent, "waitting", false);
            int commitErrorCode = CommonUtils.getIntExtraSafe(intent, "operationFailureCode", 0);
            // The type checks that follow are separate ifs rather than else-ifs. Because their
            // values (11/26, 12/15/16/18, 13, 14, 20, 25) do not overlap, at most one branch runs
            // for each intent.
            if (type == 11 || type == 26) {
                boolean requestFailure = CommonUtils.getBooleanExtraSafe(intent, "requestFailure", false);
                boolean operationFailure = CommonUtils.getBooleanExtraSafe(intent, "operationFailure", false);
                String topActivity = CommonUtils.getStringExtraSafe(intent, "topActivity");
                String delayData = getExtraOrRequestData(intent, "delay_request_data");
                SendInstructionsUtil.executeDelayInstruction(context, requestFailure, operationFailure, commitErrorCode,
                        code, isAlive, isWaiting, topActivity, delayData);
            }

            // id is read after the delay branch because the delay calls do not take it; the
            // setting, disabled-time and reply branches below pass it on.
            String id = CommonUtils.getStringExtraSafe(intent, "id");
            if (type == 12
                    || type == 15
                    || type == 16
                    || type == 18) {
                String data = getExtraOrRequestData(intent, "app_setting_data");
                // These read the same requestFailure and operationFailure extras as the other
                // branches; only the local names differ.
                boolean closeLimit = CommonUtils.getBooleanExtraSafe(intent, "requestFailure", false);
                boolean openLimit = CommonUtils.getBooleanExtraSafe(intent, "operationFailure", false);
                String topActivity = CommonUtils.getStringExtraSafe(intent, "topActivity");
                String extra = CommonUtils.getStringExtraSafe(intent, "request_meta_data");
                SendInstructionsUtil.executeNativeSettingInstruction(context, id, type, closeLimit, openLimit,
                        commitErrorCode, code, isAlive, isWaiting, topActivity, data, extra);
            }
            // Passes the disabled-time payload with the same status values but without
            // request_meta_data, which only the setting branch forwards.
            if (type == 13) {
                String data = getExtraOrRequestData(intent, "disabled_time_data");
                boolean closeDisabledTime = CommonUtils.getBooleanExtraSafe(intent, "requestFailure", false);
                boolean openDisabledTime = CommonUtils.getBooleanExtraSafe(intent, "operationFailure", false);
                String topActivity = CommonUtils.getStringExtraSafe(intent, "topActivity");
                SendInstructionsUtil.executeDisabledTimeInstruction(context, id, closeDisabledTime, openDisabledTime,
                        commitErrorCode, code, isAlive, isWaiting, topActivity, data);
            }
            // Mirrors the type 11/26 branch but takes its payload from "delay_disabledtime_data"
            // and calls the delayed disabled-time handler.
            if (type == 14) {
                boolean requestFailure = CommonUtils.getBooleanExtraSafe(intent, "requestFailure", false);
                boolean operationFailure = CommonUtils.getBooleanExtraSafe(intent, "operationFailure", false);
                String topActivity = CommonUtils.getStringExtraSafe(intent, "topActivity");
                String data = getExtraOrRequestData(intent, "delay_disabledtime_data");
                SendInstructionsUtil.executeDelayDisabledTimeInstruction(context, requestFailure, operationFailure,
                        commitErrorCode, code, isAlive, isWaiting, topActivity, data);
            }
            // Type 20 replies through AppSettingSender with only id and code, while type 25 uses
            // SendInstructionsUtil and also passes the failure code and waiting flag.
            if (type == 20) {
                AppSettingSender.sendInstructionReplyStatus(context, id, code);
            }
            if (type == 25) {
                SendInstructionsUtil.sendInstructionReplyStatus(context, commitErrorCode, code, isWaiting, id);
            }
        }  else {
            // Reached for any action other than status feedback; onReceive lets only the server
            // instruction actions get here.
            String firstInstruction = CommonUtils.getStringExtraSafe(intent,
                    "instruction");
            Logger2.info("InstructionReceiver", "onReceive() instruction: " + firstInstruction);
            // A missing or empty instruction ends handling before the type is checked.
            if (TextUtils.isEmpty(firstInstruction)) {
                return;
            }
            switch (type) {
                case 8:
                    InstructionsUtils.executeSubInstruction2(context, firstInstruction);
                    break;
                case 9:
                    boolean isForeground = CommonUtils.getBooleanExtraSafe(intent,
                            "extra_foreground", false);
                    boolean isException = CommonUtils.getBooleanExtraSafe(intent,
                            "extra_exception", false);
                    //是否取消绑定通知栏
                    boolean cancelNotification = CommonUtils.getBooleanExtraSafe(intent,
                            "cancel_bind_notification",
                            false);
                    Logger2.info("InstructionReceiver", "onReceive: isSelfForeground is " + isForeground
                         + ", isException is " + isException + ", cancelNotification is " + cancelNotification);
                    // The flags take priority in order: exception first, then cancel notification,
                    // then normal dispatch. If isException and cancelNotification are both true,
                    // only dispatchInstructionReversed runs.
                    if (isException) {
                        InstructionsUtils.dispatchInstructionReversed(context, firstInstruction,
                                isException);
                    } else if (cancelNotification) {
                        InstructionsUtils.cancelBindNotification(context);
                    } else {
                        InstructionsUtils.dispatchInstruction(context, firstInstruction, isForeground);
                    }
                    break;
                case 10:
                    //判断是否还处于绑定状态
                    InstructionsUtils.executeUnbindCheck(context, firstInstruction);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Intents whose action is null or not in the list are dropped. goAsync keeps the broadcast
     * open until finish is called after handleInstruction returns on the background thread.
     */
    @Override
    public void onReceive(final Context context, final Intent intent) {
        if (intent.getAction() != null && getActionList().contains(intent.getAction())) {
            final BroadcastReceiver.PendingResult pendingResult = goAsync();
            BackgroundExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    handleInstruction(context, intent);
                    pendingResult.finish();
                }
            });
        }
    }
}
