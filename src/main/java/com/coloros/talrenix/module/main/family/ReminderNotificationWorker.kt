/*
 * Posts one guard reminder notification when WorkManager runs this worker. doWork calls
 * sendAlarmNotification, which gets the NotificationManager and stops early if it is missing or
 * notifications are off. Otherwise it registers the channel and builds a notification whose tap
 * opens PhoneUseTimeActivity through a PendingIntent.
 */
package com.coloros.talrenix.module.main.family

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.coloros.talrenix.R
import com.coloros.talrenix.ui.activity.PhoneUseTimeActivity
import log.Logger2
import app.binding.visibility.OSVersionUtil

/**
 * 发送提醒通知
 */
class ReminderNotificationWorker(context: Context, workerParams: WorkerParameters) :
    Worker(context, workerParams) {
    companion object {
        private const val TAG = "AlarmBroadcastReceiver"
        private const val CHANNEL_ID = "guard_notification_channel_id"
        /**
         * Fixed id, so each new send replaces the previous reminder instead of stacking another
         * one.
         */
        private const val NOTIFICATION_ID = 1001
    }

    /**
     * Returns success even when sendAlarmNotification returned early, so WorkManager does not
     * retry a skipped send.
     */
    override fun doWork(): Result {
        sendAlarmNotification(applicationContext)
        return Result.success()
    }

    /**
     * 构造通知 channel
     *
     * @param notificationManager notification management
     */
    private fun createNotificationChannel(notificationManager: NotificationManager) {
        Logger2.d(TAG, "createNotificationChannel")
        // Every supported version (8.0 and later) posts only through a channel. Registering the
        // same CHANNEL_ID on every send is harmless because the platform keeps the existing
        // channel's user settings.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel(CHANNEL_ID, "guard_notification", NotificationManager.IMPORTANCE_DEFAULT)
            notificationManager.createNotificationChannel(channel)
        }
    }

    /**
     * 发送通知
     */
    private fun sendAlarmNotification(context: Context) {
        Logger2.d(TAG, "sendAlarmNotification start")
        val notificationManager =
            context.getSystemService(Context.NOTIFICATION_SERVICE) as? NotificationManager ?: return
        // The user has blocked notifications for the app, so nothing is posted and no channel is
        // created.
        if (!notificationManager.areNotificationsEnabled()) {
            return
        }
        createNotificationChannel(notificationManager)
        val intent = Intent(context, PhoneUseTimeActivity::class.java).apply {
            action = "coloros.intent.action.APP_USAGE_MAIN"
            putExtra("start_from", "start_from_guard_notify")
        }

        // Request code 0 with FLAG_UPDATE_CURRENT makes every send reuse one PendingIntent, with
        // its extras overwritten by the newest intent.
        val pendingIntent = PendingIntent.getActivity(
            context,
            0,
            intent,
            if (OSVersionUtil.isAtLeastAndroid12()) {
                PendingIntent.FLAG_MUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
            } else {
                PendingIntent.FLAG_UPDATE_CURRENT
            }
        )

        // On 8.0 and later the channel's IMPORTANCE_DEFAULT, not PRIORITY_MAX, decides how
        // prominently this appears. Auto-cancel removes it once tapped.
        val notification = NotificationCompat.Builder(context, CHANNEL_ID)
            .setSmallIcon(R.drawable.dwb_icon_setting)
            .setPriority(NotificationCompat.PRIORITY_MAX)
            .setShowWhen(false)
            .setContentTitle(context.getString(R.string.guard_function_title))
            .setContentText(context.getString(R.string.guard_notification_content_title))
            .setContentIntent(pendingIntent)
            .setAutoCancel(true)
            .build()

        notificationManager.notify(NOTIFICATION_ID, notification)
        Logger2.d(TAG, "sendAlarmNotification completed")
    }
}
