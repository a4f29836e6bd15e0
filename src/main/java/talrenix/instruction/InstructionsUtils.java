/*
 * Turns instruction text into user-facing effects: a QR code notification, a local broadcast, an
 * observer-change notification, or a database and cache cleanup. Incoming text is parsed by
 * parseInstruction into an Instruction whose data field is itself JSON, which
 * executeSubInstruction2 parses a second time. Notification posting shares one pattern: create a
 * high-importance channel, build the notification and attach a PendingIntent, then notify under a
 * fixed id. Id 10 is shared by showQRCodeNotification and cancelBindNotification, so one removes
 * what the other posted. Database writes and the unbind check run on BackgroundExecutor, not on
 * the caller's thread.
 */
package talrenix.instruction;

import android.app.Notification;
import android.content.Intent;
import android.net.Uri;

import action.ActionProvider;

import app.cache.CacheManager;
import app.limit.AppLimitUtil;
import app.limit.AppUsageDBUtil;
import app.limit.DisableTimeUtils;
import app.limit.GuardDbHelper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.coloros.talrenix.model.http.entity.Instruction;
import com.coloros.talrenix.R;

import app.binding.visibility.CommonUtils;

import executor.BackgroundExecutor;

import log.Logger2;

import org.json.JSONObject;

public class InstructionsUtils {
    /**
     * Users for whom GuardDbHelper.isAdmin returns true keep their disabled times and limit
     * settings; every other user has both cleared.
     */
    private static void cleanupGuardState(android.content.Context context) {
        if (!GuardDbHelper.isAdmin(context)) {
            DisableTimeUtils.clearDisabledTime(context);
            AppLimitUtil.closeWholeLimitSettings(context);
        }
    }

    // Without a guard the QR code notification is shown, otherwise the instruction is forwarded locally.
    public static void dispatchInstruction(android.content.Context context, String dataText, boolean isGuardExist) {
        if (!isGuardExist) {
            showQRCodeNotification(context, dataText);
        } else {
            // LocalBroadcastManager delivers only to receivers registered inside this app's
            // process, so the instruction text never leaves the app on this path.
            Intent intent = new Intent("com.coloros.talrenix.BROADCAST_START_GUARDMODIFY");
            intent.putExtra("instruction", dataText);
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        }
    }

    /**
     * Id 10 is the id showQRCodeNotification posts under, so this removes the QR code notification
     * if it is showing.
     */
    public static void cancelBindNotification(android.content.Context context) {
        Logger2.debug("InstructionsUtils", "executeCancelBindNotification: ");
        ((android.app.NotificationManager) context.getSystemService(android.content.Context.NOTIFICATION_SERVICE)).cancel(10);
    }

    /**
     * Branches the opposite way from dispatchInstruction: when a guard exists the QR code
     * notification is shown, and without one the instruction is sent as the local guard-modify
     * broadcast.
     */
    public static void dispatchInstructionReversed(android.content.Context context, String dataText, boolean isGuardExist) {
        if (isGuardExist) {
            showQRCodeNotification(context, dataText);
        } else {
            Intent intent = new Intent("com.coloros.talrenix.BROADCAST_START_GUARDMODIFY");
            intent.putExtra("instruction", dataText);
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        }
    }

    /**
     * Reads observerName, observerUserId and contentCategory from the nested data JSON. The
     * notification is posted on the calling thread before the database update is queued. If data
     * is not valid JSON, the exception is logged and neither the notification nor the update
     * happens.
     */
    public static void executeSubInstruction2(android.content.Context context, String instructionText) {
        Instruction instruction = parseInstruction(instructionText);
        try {
            org.json.JSONObject json = new org.json.JSONObject(instruction.data);
            // optString gives an empty string when observerName is absent, so the notification is
            // still posted with an empty name.
            showObserverNotification(context, json.optString("observerName"));
            String userId = json.optString("observerUserId");
            int contentCategory = json.optInt("contentCategory");
            // userId and contentCategory are captured as locals so the background task does not
            // touch the JSON object; a missing contentCategory arrives as 0.
            BackgroundExecutor.execute(new Runnable() {
                public void run() {
                    GuardDbHelper.updateGuardContentCategory(context, userId, contentCategory);
                }
            });
        } catch (org.json.JSONException e) {
            Logger2.warn("InstructionsUtils", "executeSubInstruction() e: " + e);
        }
    }

    /**
     * Two independent tasks start here. The guard cleanup is submitted at once, while the
     * guard-list check waits 2000 ms on the executor's handler. The text argument is not read.
     */
    public static void executeUnbindCheck(android.content.Context context, String instructionText) {
        executor.BackgroundExecutor.getHandler().postDelayed(new Runnable() {
            public void run() {
                java.util.ArrayList list = GuardDbHelper.queryGuardList(context);
                Logger2.debug("InstructionsUtils", "unbind_guardList= " + list.size());
                // Only when no guard rows remain are both upload stamps reset to "0" and the whole
                // cache cleared; with one or more guards nothing is touched.
                if (list.size() == 0) {
                    AppUsageDBUtil.setSettingsValue2(context, "upload_day_stamp", "0");
                    AppUsageDBUtil.setSettingsValue2(context, "upload_hour_stamp", "0");
                    CacheManager.INSTANCE.clearAll();
                }
            }
        }, 2000);
        executor.BackgroundExecutor.submit(() -> cleanupGuardState(context));
    }

    /**
     * Never returns null. The opt calls give 0 or an empty string for missing keys and do not
     * throw, so only the JSONObject constructor can fail. Malformed text therefore yields a new
     * Instruction with its default field values, after an error is logged. For example, {"id":5}
     * gives id 5, type 0 and data "".
     */
    public static Instruction parseInstruction(String dataText) {
        Instruction instruction = new Instruction();
        try {
            JSONObject json = new JSONObject(dataText);
            instruction.id = json.optInt("id");
            instruction.type = json.optInt("type");
            instruction.data = json.optString("data");
        } catch (org.json.JSONException e) {
            Logger2.error("InstructionsUtils", "parseInstructionJson() e: " + e.toString());
        }
        return instruction;
    }

    /**
     * Posts under id 10 on channel "channel_10". Tapping opens QRCodeGeneratePageActivity with the
     * raw instruction text in "extra_instruction". The notification is marked ongoing but also
     * auto-cancels, so a tap clears it.
     */
    private static void showQRCodeNotification(android.content.Context context, String instructionText) {
        String title = context.getString(R.string.instruction_notification_title);
        String content = context.getString(R.string.instruction_notification);
        android.app.NotificationManager nm = (android.app.NotificationManager) context.getSystemService(android.content.Context.NOTIFICATION_SERVICE);
        android.app.NotificationChannel channel = new android.app.NotificationChannel("channel_10", context.getString(R.string.app_name_dwb), android.app.NotificationManager.IMPORTANCE_HIGH);
        // Creating a channel whose id already exists does not make a second channel, so repeated
        // calls are allowed.
        nm.createNotificationChannel(channel);
        android.app.Notification.Builder builder = new android.app.Notification.Builder(context, channel.getId()).setContentTitle(title).setContentText(content).setStyle(new android.app.Notification.BigTextStyle().setBigContentTitle(title).bigText(content)).setTicker(title).setSmallIcon(R.drawable.dwb_notification_icon).setSound(android.media.RingtoneManager.getActualDefaultRingtoneUri(context, android.media.RingtoneManager.TYPE_NOTIFICATION)).setAutoCancel(true).setOngoing(true).setShowWhen(false);
        Intent intent = new Intent();
        intent.setComponent(new android.content.ComponentName(context.getPackageName(), "com.coloros.talrenix.module.setting.QRCodeGeneratePageActivity"));
        intent.putExtra("extra_instruction", instructionText);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Request code 10003 with FLAG_UPDATE_CURRENT reuses one PendingIntent across calls and
        // replaces its extra, so the notification always opens the most recent instruction text.
        builder.setContentIntent(android.app.PendingIntent.getActivity(context, 10003, intent, CommonUtils.withFlagIfSupported(android.app.PendingIntent.FLAG_UPDATE_CURRENT)));
        nm.notify(10, builder.build());
    }

    /**
     * Shared builder for notifications that open the app's launch action inside its own package.
     * requestCode keeps each caller's PendingIntent separate, and notifyId decides which earlier
     * notification is replaced. Unlike the QR code notification, it shows a timestamp and is not
     * ongoing.
     */
    private static void postNotification(android.content.Context context, String channelId, String channelName, String title, String content, int requestCode, int notifyId) {
        android.app.NotificationManager nm = (android.app.NotificationManager) context.getSystemService(android.content.Context.NOTIFICATION_SERVICE);
        nm.createNotificationChannel(new android.app.NotificationChannel(channelId, channelName, android.app.NotificationManager.IMPORTANCE_HIGH));
        android.app.Notification.Builder builder = new Notification.Builder(context, channelId).setContentTitle(title).setContentText(content).setStyle(new android.app.Notification.BigTextStyle().setBigContentTitle(title).bigText(content)).setTicker(title).setSmallIcon(R.drawable.dwb_notification_icon).setSound(android.media.RingtoneManager.getActualDefaultRingtoneUri(context, android.media.RingtoneManager.TYPE_NOTIFICATION)).setAutoCancel(true).setShowWhen(true).setWhen(System.currentTimeMillis());
        Intent intent = new Intent();
        intent.setPackage(context.getPackageName());
        intent.setAction(ActionProvider.getLaunchAction());
        // setFlags replaces any existing flags, so it must come before the two addFlags calls or
        // those flags would be lost.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
        builder.setContentIntent(android.app.PendingIntent.getActivity(context, requestCode, intent, CommonUtils.withFlagIfSupported(android.app.PendingIntent.FLAG_UPDATE_CURRENT)));
        nm.notify(notifyId, builder.build());
    }

    /**
     * The string resource is formatted with the observer name first and the app name second. The
     * result is passed in the title position, with null as content.
     */
    private static void showObserverNotification(android.content.Context context, String observerName) {
        String content = String.format(context.getString(R.string.safe_watch_observe_point_change_toast), observerName, context.getString(R.string.app_name));
        // Id 13 and request code 10002 differ from the QR code's 10 and 10003, so this
        // notification and its PendingIntent do not replace the QR code ones.
        postNotification(context, "channel_12", context.getString(R.string.channel_name_bind_change), content, null, 10002, 13);
    }

    private static final Uri INSTRUCTION_URI = Uri.parse("content://com.coloros.remoteguardservice.InstructionProvider");
}
