/*
 * Shows time-limit notifications and the full-screen cover overlay for app, phone and game-round
 * limits. Pre-limit warnings are high-importance notifications on "channel_0" with fixed ids: 1024
 * for game rounds and 1025 for other limits. Tapping one opens the phone-limit or app-limit
 * action. The three alarm methods read the bundle's window_option: 1 shows the cover through a
 * LimitOverlayManager on the background executor, and any other value dismisses it. The package
 * name "android" selects the whole-phone wording and action instead of a per-app label.
 */
package limit.alarm;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import action.ActionProvider;

import com.coloros.talrenix.R;
import com.coloros.talrenix.module.setting.ExpireTimeCoverActivity;

import executor.BackgroundExecutor;

import java.lang.ref.WeakReference;

import log.Logger2;

import overlay.LimitOverlayManager;

import kotlin.Unit;

import app.binding.visibility.CommonUtils;
import app.binding.visibility.OSVersionUtil;
import app.binding.visibility.PackageUtil;

/**
 * limit notification tools
 *
 */
public class LimitAlarmNotifier {
    /**
     * Holds the last overlay manager weakly. Show and dismiss calls share it, and it is null until
     * the first show creates one.
     */
    private static WeakReference<LimitOverlayManager> helperRef;

    /**
     * For "android" this picks the phone-wide text, with a tablet variant. Any other package gets
     * its app label formatted into the per-app text.
     */
    private static final String getContentText(Context context, String packageName) {
        if (TextUtils.equals("android", packageName)) {
            return CommonUtils.isTablet() ? context.getString(R.string.notification_around_limit_content_tablet) : context.getString(R.string.notification_around_limit_content);
        }
        return context.getString(R.string.limit_phone_notination_content, PackageUtil.getAppLabel(context, packageName));
    }

    /**
     * Returns the manager if the weak reference still holds it. With create=true, a cleared or
     * never-set reference is replaced by a new manager. With create=false the result can be null.
     */
    private static LimitOverlayManager getHelper(Context context, boolean create) {
        WeakReference<LimitOverlayManager> weakReference = helperRef;
        LimitOverlayManager helper = weakReference != null ? weakReference.get() : null;
        if (helper == null && create) {
            helper = new LimitOverlayManager(context);
            helperRef = new WeakReference<>(helper);
        }
        return helper;
    }

    private static final String getTitleText(Context context, String packageName) {
        if (TextUtils.equals("android", packageName)) {
            return context.getString(R.string.notification_around_limit_title);
        }
        return context.getString(R.string.time_limit_tomorrow_title);
    }

    /**
     * Auto-cancel removes the notification when it is tapped, and the shown timestamp is the
     * moment the builder is made.
     */
    private static Notification.Builder createBuilder(Context context, String channelId) {
        return new Notification.Builder(context, channelId).setSmallIcon(R.drawable.limit_notification_small).setShowWhen(true).setWhen(System.currentTimeMillis()).setAutoCancel(true);
    }

    /**
     * The channel is re-created before every notify; creating an existing id again does not add a
     * second channel.
     */
    private static NotificationChannel createChannel(Context context) {
        return new NotificationChannel("channel_0", context.getString(R.string.limit_around_channel_name), NotificationManager.IMPORTANCE_HIGH);
    }

    /**
     * The request code is derived from the package name. Intent extras are not part of
     * PendingIntent matching, so two notifications with the same action and request code share one
     * PendingIntent, and the flag passed here decides what happens to the earlier extras.
     */
    private static PendingIntent createContentIntent(Context context, String packageName) {
        Intent intent = new Intent();
        if (TextUtils.equals("android", packageName)) {
            intent.setAction(ActionProvider.getPhoneLimitAction());
        } else {
            intent.setAction(ActionProvider.getAppLimitAction());
        }
        intent.setPackage("com.coloros.talrenix");
        intent.putExtra("package_name", packageName);
        intent.putExtra("force_refresh", true);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
        // packageName must be non-null because hashCode is called on it. For example, "android"
        // and each app package get their own request code, so their pending intents keep separate
        // extras unless two hashes collide.
        return PendingIntent.getActivity(context, packageName.hashCode(), intent, CommonUtils.withFlagIfSupported(PendingIntent.FLAG_UPDATE_CURRENT));
    }

    /**
     * Does nothing for a null bundle or an empty package name. isPhoneLimit is unboxed in the
     * ternary, so it must be non-null whenever window_option is 1.
     */
    public static void showAlarmNotification(Context context, String packageName, Bundle bundle, Boolean isPhoneLimit) {
        Logger2.info("LimitAlarmConfigs", "showAlarmNotification() packageName: " + packageName + ",isPhoneLimit " + isPhoneLimit);
        if (bundle == null || TextUtils.isEmpty(packageName)) {
            return;
        }
        // A missing window_option reads as 0, which takes the dismiss branch.
        boolean windowOpt = bundle.getInt("window_option") == 1;
        if (windowOpt) {
            showCoverNotification(context, isPhoneLimit ? (CommonUtils.isTablet() ? context.getString(R.string.limit_phone_window_content_tablet) : context.getString(R.string.limit_phone_window_content)) : context.getString(R.string.cover_window_content, PackageUtil.getAppLabel(context, packageName)), bundle);
        } else {
            dismissNotification(context);
        }
    }

    /**
     * Same window_option handling as showAlarmNotification, with game-round text that names the
     * app.
     */
    public static void showGameRoundAlarmNotification(Context context, String packageName, Bundle bundle) {
        Logger2.info("LimitAlarmConfigs", "showGameRoundAlarmNotification() packageName: " + packageName + ", " + OSVersionUtil.isWindowFeatureAllowed());
        if (bundle == null || TextUtils.isEmpty(packageName)) {
            return;
        }
        boolean windowOpt = bundle.getInt("window_option") == 1;
        if (windowOpt) {
            showCoverNotification(context, context.getString(R.string.cover_game_round_content, PackageUtil.getAppLabel(context, packageName)), bundle);
        } else {
            dismissNotification(context);
        }
    }

    public static void showGameRoundPreNotification(Context context, String packageName, int used, int limit) {
        Logger2.info("LimitAlarmConfigs", "showGameRoundPreNotification() packageName: " + packageName + ",uesd" + used + ",limit" + limit + "," + OSVersionUtil.isWindowFeatureAllowed());
        // Posts only for a non-empty package when used < limit. For example, used 2 and limit 3
        // posts; used 3 and limit 3 posts nothing. The fixed id 1024 means a later call replaces
        // the earlier notification.
        if (!(TextUtils.isEmpty(packageName) || limit <= used)) {
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationChannel channel = createChannel(context);
            notificationManager.createNotificationChannel(channel);
            Notification.Builder createBuilder = createBuilder(context, channel.getId());
            createBuilder.setContentTitle(context.getString(R.string.game_time_notification_title)).setContentText(context.getString(R.string.game_time_notification_content, PackageUtil.getAppLabel(context, packageName)));
            createBuilder.setContentIntent(createContentIntent(context, packageName));
            notificationManager.notify(1024, createBuilder.build());
        }
    }

    /**
     * Builds the same channel and builder as the helpers, written out inline, and always posts.
     * The id 1025 differs from the game-round id, so both notifications can be shown at once.
     * Title and text depend only on whether packageName is "android".
     */
    @SuppressLint({"StringFormatInvalid"})
    public static void showLimitPreNotification(Context context, String packageName, long used, long limit) {
        Logger2.info("LimitAlarmConfigs", "showLimitPreNotification() packageName: " + packageName);
        NotificationChannel channel = new NotificationChannel("channel_0", context.getString(R.string.limit_around_channel_name), NotificationManager.IMPORTANCE_HIGH);
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.createNotificationChannel(channel);

        Notification.Builder createBuilder = new Notification.Builder(context, "channel_0");

        String title = getTitleText(context, packageName);
        String content = getContentText(context, packageName);
        createBuilder.setSmallIcon(R.drawable.limit_notification_small)
                .setContentTitle(title).setContentText(content)
                .setShowWhen(true).setWhen(System.currentTimeMillis()).setAutoCancel(true);
        createBuilder.setContentIntent(createContentIntent(context, packageName));
        notificationManager.notify(1025, createBuilder.build());
    }

    /**
     * Same window_option handling as the other alarm methods, but with a fixed cover text that
     * does not name the app.
     */
    public static void showLimitAlarmNotification(Context context, String packageName, Bundle bundle) {
        Logger2.info("LimitAlarmConfigs", "showGameRoundAlarmNotification() packageName: " + packageName + ", " + OSVersionUtil.isWindowFeatureAllowed());
        if (bundle == null || TextUtils.isEmpty(packageName)) {
            return;
        }
        boolean windowOpt = bundle.getInt("window_option") == 1;
        if (windowOpt) {
            showCoverNotification(context, context.getString(R.string.limit_alarm_window_content), bundle);
        } else {
            dismissNotification(context);
        }
    }

    /**
     * Passes create=false so that a dismissal never builds a manager just to close it. If none is
     * alive, nothing happens.
     */
    public static void dismissNotification(final Context context) {
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                LimitOverlayManager helper = LimitAlarmNotifier.getHelper(context, false);
                if (helper != null) {
                    helper.dismiss(true, false);
                }
            }
        });
    }

    /**
     * The manager is fetched or created on the background executor, then given the title and a
     * launcher for the cover activity. When that launcher runs is up to the manager. NEW_TASK is
     * needed because the context may not be an Activity.
     */
    static void showCoverNotification(final Context context, final String title, final Bundle bundle) {
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                LimitAlarmNotifier.getHelper(context, true).show(title, () -> {
                    Intent intent = new Intent(context, ExpireTimeCoverActivity.class);
                    // replaceExtras copies the whole bundle first, so the later putExtra adds
                    // EXTRA_SHOW_ANIM and overrides any same-named key from the bundle.
                    intent.replaceExtras(bundle);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    intent.putExtra("EXTRA_SHOW_ANIM", true);
                    context.startActivity(intent);
                    // The callback is a Kotlin function type, so it must return Unit.
                    return Unit.INSTANCE;
                });
            }
        });
    }
}
