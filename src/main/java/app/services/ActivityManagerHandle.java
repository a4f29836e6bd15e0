/*
 * Specializes ThreadScopedBase for IActivityManager, setting the inherited tag to the activity
 * service name.
 */
package app.services;

import android.app.IActivityManager;
import android.content.Context;
import util.base.ThreadScopedBase;

public class ActivityManagerHandle extends ThreadScopedBase<IActivityManager> {
    public ActivityManagerHandle() {
        tag = Context.ACTIVITY_SERVICE;
    }
}
