/*
 * Posts the notice that downtime has started. It makes sure the high-importance usage-tips channel
 * exists, builds an intent for the disabled page that only this app can receive, and posts it
 * under the fixed NOTIFICATION_ID, so a second notice replaces the first. A tap starts that intent
 * through an activity PendingIntent and removes the notice.
 */
package y1

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import action.ActionProvider
import app.binding.visibility.CommonUtils
import com.coloros.talrenix.R

/**
 * The notice that downtime has begun; tapping it opens the downtime settings.
 */
object DisabledTimeTips {
    const val NOTIFICATION_ID = 1026
    private const val CHANNEL_ID = "channel_app_usage_tips"

    @JvmStatic
    fun showTips(context: Context) {
        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Creating a channel whose id already exists does not add a second one, so each call can
        // do this before posting.
        manager.createNotificationChannel(
            NotificationChannel(CHANNEL_ID, context.getString(R.string.channel_name_app_usage_tips), NotificationManager.IMPORTANCE_HIGH)
        )
        // ActionProvider picks one of the two action spellings. setPackage keeps the intent inside
        // this app, and NEW_TASK lets it start an activity from a context that is not an activity.
        val intent = Intent(ActionProvider.getOPlusString("coloros.intent.action.ACTION_DISABLED_PAGE", "oplus.intent.action.ACTION_DISABLED_PAGE"))
            .setPackage(context.packageName)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        val notification = Notification.Builder(context, CHANNEL_ID)
            .setSmallIcon(R.drawable.limit_notification_small)
            .setContentTitle(context.getString(R.string.entering_disable_time))
            .setContentText(context.getString(R.string.app_usage_disabled_time_hint))
            .setAutoCancel(true)
            .setContentIntent(PendingIntent.getActivity(context, 3, intent, CommonUtils.withFlagIfSupported(PendingIntent.FLAG_UPDATE_CURRENT)))
            .build()
        // Tests read the notice back by this same id.
        manager.notify(NOTIFICATION_ID, notification)
    }
}
