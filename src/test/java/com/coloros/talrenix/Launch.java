package com.coloros.talrenix;

import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import androidx.test.core.app.ApplicationProvider;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: boots the app from its manifest under Robolectric, resolves the launcher activity (or
 * the activity that -Daction=... resolves to) through the package manager, starts it and writes a
 * screenshot to target/screenshots/launch.png.
 * Run: mvn -q test -Dtest=Launch [-Daction=oplus.intent.action.ACTION_SCREEN_TIME_PAGE] [-Dtap=Agree]
 *   [-Dusage=com.example.video:90,com.example.chat:30,com.example.chat:20@1]
 * -Dusage installs each package as a launcher app and feeds UsageStatsManager that many minutes of
 * use today (or @n days back), with usage access granted, as a device with that use would have.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xhdpi")
public class Launch {
    @Test
    public void launch() throws Exception {
        keystore.AndroidKeyStoreProvider.install();
        Context app = ApplicationProvider.getApplicationContext();
        OtherApps.register();
        String action = System.getProperty("action", "");
        Intent intent = action.isEmpty()
                ? new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                : new Intent(action);
        intent.setPackage(app.getPackageName());
        List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_ALL);
        assertFalse("no activity in the manifest for " + intent, found.isEmpty());
        ActivityInfo info = found.get(0).activityInfo;
        System.out.println("Launching " + info.name + " for " + intent);
        Class<? extends Activity> cls;
        try {
            cls = Class.forName(info.name).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            System.out.println(info.name + " is not yet in the build (see README): nothing launched");
            return;
        }
        intent.setClassName(app, info.name);
        feedUsage(app, System.getProperty("usage", ""));
        // HIDE_OVERLAY_WINDOWS is a normal permission: a device grants it at install as the manifest asks.
        Shadows.shadowOf((android.app.Application) app).grantPermissions(android.Manifest.permission.HIDE_OVERLAY_WINDOWS);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
        settle(50);
        // -Dtap=<text>: the user taps the view showing that text (e.g. the intro's agree button).
        String tap = System.getProperty("tap", "");
        if (!tap.isEmpty()) {
            View target = null;
            for (View window : windows()) {
                View match = findByText(window, tap);
                if (match != null) {
                    target = match;
                }
            }
            assertFalse("nothing on screen shows " + tap, target == null);
            while (!target.isClickable() && target.getParent() instanceof View) {
                target = (View) target.getParent();
            }
            target.performClick();
            settle(100);
            // The tap started another of the app's activities: the system would show it on top.
            Intent next = Shadows.shadowOf((android.app.Application) app).getNextStartedActivity();
            if (next != null && next.getComponent() != null && app.getPackageName().equals(next.getComponent().getPackageName())) {
                controller = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup();
                settle(100);
            }
        }
        View root = controller.get().getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Every window on screen, bottom first: the activity, then its dialogs.
        for (View window : windows()) {
            if (window.getWidth() == 0 || window.getHeight() == 0) {
                continue;
            }
            int[] at = new int[2];
            window.getLocationOnScreen(at);
            canvas.save();
            canvas.translate(at[0], at[1]);
            window.draw(canvas);
            canvas.restore();
        }
        File out = new File(System.getProperty("screenshot.dir", "target/screenshots"), "launch.png");
        out.getParentFile().mkdirs();
        try (OutputStream os = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        System.out.println("Screenshot " + root.getWidth() + "x" + root.getHeight() + " of "
                + controller.get().getClass().getName() + " written to " + out.getAbsolutePath());
        controller.pause().stop().destroy();
    }

    /** Lets the main looper and background work run for about rounds × 10 ms. */
    private static void settle(int rounds) throws InterruptedException {
        for (int i = 0; i < rounds; i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    private static void feedUsage(Context app, String usage) {
        if (usage.isEmpty()) {
            return;
        }
        TestDevice.grantUsageAccess(app);
        long minute = 60_000L;
        long now = System.currentTimeMillis();
        long[] dayEnd = new long[8]; // where the next session of each day ends: now for today, 20:00 before
        for (String item : usage.split(",")) {
            String[] parts = item.trim().split("[:@]");
            String pkg = parts[0];
            int minutes = Integer.parseInt(parts[1]);
            int daysBack = parts.length > 2 ? Integer.parseInt(parts[2]) : 0;
            TestDevice.addLauncherApp(app, pkg);
            if (dayEnd[daysBack] == 0) {
                java.util.Calendar day = java.util.Calendar.getInstance();
                day.add(java.util.Calendar.DAY_OF_MONTH, -daysBack);
                day.set(java.util.Calendar.HOUR_OF_DAY, 20);
                day.set(java.util.Calendar.MINUTE, 0);
                dayEnd[daysBack] = daysBack == 0 ? now - minute : day.getTimeInMillis();
            }
            long end = dayEnd[daysBack];
            dayEnd[daysBack] = end - minutes * minute - minute;
            TestDevice.useApp(app, pkg, end - minutes * minute, end);
        }
    }

    private static List<View> windows() {
        android.view.WindowManagerGlobal global = android.view.WindowManagerGlobal.getInstance();
        List<View> views = new java.util.ArrayList<>();
        for (String name : global.getViewRootNames()) {
            View view = global.getRootView(name);
            if (view != null && view.isShown()) {
                views.add(view);
            }
        }
        // Stacked as the window manager stacks them: by window type (the activity's base window
        // under its dialogs), not by when they were added (a dialog shown in onCreate is added
        // before the activity's own window).
        views.sort(java.util.Comparator.comparingInt(
                v -> ((android.view.WindowManager.LayoutParams) v.getLayoutParams()).type));
        return views;
    }

    private static View findByText(View view, String text) {
        if (view instanceof android.widget.TextView && view.isShown()
                && text.contentEquals(((android.widget.TextView) view).getText())) {
            return view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findByText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
