/*
 * Specializes ThreadScopedBase for INotificationManager, setting the inherited tag to the
 * notification service name at construction.
 */
package app.services;

import android.app.INotificationManager;
import android.content.Context;
import util.base.ThreadScopedBase;

public class NotificationManagerHandle extends ThreadScopedBase<INotificationManager> {
    public NotificationManagerHandle() {
        tag = Context.NOTIFICATION_SERVICE;
    }
}
