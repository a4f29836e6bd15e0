// Stand-in for the Oplus platform's app-switch service (com.oplus.app.OplusAppSwitchManager), which
// is not served. The system service reports foreground switches of the configured packages; here
// the switches of this process's own activities are reported (the only ones a plain host can see),
// when the config lists this package.
package com.oplus.app;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

/**
 * Registering hooks the application's activity lifecycle callbacks and counts started activities.
 * The first start reports an app enter before its activity enter, and the stop that brings the
 * count back to zero reports an app exit after its activity exit. A config without this package
 * registers nothing and returns false.
 */
public class OplusAppSwitchManager {
    private static final OplusAppSwitchManager INSTANCE = new OplusAppSwitchManager();

    public interface OnAppSwitchObserver {
        void onAppEnter(OplusAppEnterInfo info);

        void onActivityEnter(OplusAppEnterInfo info);

        void onActivityExit(OplusAppExitInfo info);

        void onAppExit(OplusAppExitInfo info);
    }

    public static OplusAppSwitchManager getInstance() {
        return INSTANCE;
    }

    public boolean registerAppSwitchObserver(Context context, OnAppSwitchObserver observer, OplusAppSwitchConfig config) {
        final String pkg = context.getPackageName();
        if (!config.packages.contains(pkg)) {
            return false;
        }
        ((Application) context.getApplicationContext()).registerActivityLifecycleCallbacks(
                new Application.ActivityLifecycleCallbacks() {
                    private int started;

                    @Override
                    public void onActivityStarted(Activity activity) {
                        OplusAppEnterInfo info = new OplusAppEnterInfo(pkg, activity.getClass().getName());
                        if (started++ == 0) {
                            observer.onAppEnter(info);
                        }
                        observer.onActivityEnter(info);
                    }

                    @Override
                    public void onActivityStopped(Activity activity) {
                        OplusAppExitInfo info = new OplusAppExitInfo(pkg, activity.getClass().getName());
                        observer.onActivityExit(info);
                        if (--started == 0) {
                            observer.onAppExit(info);
                        }
                    }

                    @Override
                    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                    }

                    @Override
                    public void onActivityResumed(Activity activity) {
                    }

                    @Override
                    public void onActivityPaused(Activity activity) {
                    }

                    @Override
                    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                    }

                    @Override
                    public void onActivityDestroyed(Activity activity) {
                    }
                });
        return true;
    }
}
