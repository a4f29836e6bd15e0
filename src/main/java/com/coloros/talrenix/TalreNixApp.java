/*
 * Application class that publishes itself as a static context and forwards create,
 * configuration-change and trim-memory callbacks to an AppDelegate. It also supplies a WorkManager
 * configuration whose initialization and scheduling errors are logged through Logger2. The context
 * is set in attachBaseContext, so getAppContext returns null before that call.
 * onConfigurationChanged also passes the change to GuardCardProvider once that context exists.
 */
package com.coloros.talrenix;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import com.coloros.talrenix.brain.card.GuardCardProvider;

import delegate.AppDelegate;
import log.Logger2;

public class TalreNixApp extends Application implements androidx.work.Configuration.Provider {
    private static Context sApp;
    private AppDelegate appDelegate = new AppDelegate();

    @Override
    public androidx.work.Configuration getWorkManagerConfiguration() {
        // Both handlers log only t.getMessage() under the "TalreNixApp" tag, so the stack trace is
        // not recorded.
        return new androidx.work.Configuration
                .Builder()
                .setInitializationExceptionHandler((Throwable t) -> logInitError(t))
                .setSchedulingExceptionHandler((Throwable t) -> logWorkError(t))
                .build();
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Set here rather than in onCreate, so getAppContext already returns this app by the time
        // onCreate and appDelegate.onCreate run.
        setAppContext(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Logger2.info("TalreNixApp", "onConfigurationChanged");
        appDelegate.onConfigurationChanged(newConfig);
        // Skips GuardCardProvider if a configuration change arrives before attachBaseContext has
        // stored the context.
        if (sApp != null) {
            GuardCardProvider.configChange(sApp, newConfig);
        }

    }

    @Override
    public void onCreate() {
        super.onCreate();
        appDelegate.onCreate(this);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        appDelegate.onTrimMemory(level);
    }

    public static Context getAppContext() {
        return sApp;
    }

    private static void logInitError(Throwable t) {
        Logger2.error("TalreNixApp", t.getMessage());
    }

    private static void logWorkError(Throwable t) {
        Logger2.error("TalreNixApp", t.getMessage());
    }

    private static void setAppContext(TalreNixApp context) {
        sApp = context;
    }
}
