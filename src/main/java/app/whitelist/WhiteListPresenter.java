/*
 * Loads the apps that can be limited on a background task, hides whitelist entries marked
 * immutable and marks the other whitelisted ones as selected, then hands both lists to a view on
 * the main thread. start() clears the cancelled flag and schedules the load. cancel() sets the
 * flag and withdraws both the background task and the main-thread task. Both touch the flag under
 * the presenter's own lock, so a load that finishes after cancel() posts nothing.
 */
package app.whitelist;

import android.content.Context;

import com.coloros.talrenix.model.entities.DisabledTimeSettings;
import com.coloros.talrenix.module.main.model.entity.AppUsage;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import app.binding.visibility.CommonUtils;
import app.binding.visibility.PackageUtil;

import disabledtime.view.WhiteListView;

import log.Logger2;

import executor.BackgroundExecutor;

public class WhiteListPresenter {
    /**
     * Held weakly so the presenter does not keep the view alive; once the view is collected,
     * results are dropped.
     */
    private WeakReference<WhiteListView> viewRef;
    private Runnable refreshTask;
    private Runnable loadTask;
    private boolean cancelled;

    public WhiteListPresenter(WhiteListView view) {
        viewRef = new WeakReference<WhiteListView>(view);
    }

    /**
     * Pairs each package name with the label looked up through the given context; a null list
     * yields an empty list, never null.
     */
    private List<AppUsage> buildUsages(Context ctx, List<String> packages) {
        List<AppUsage> usages = new ArrayList<AppUsage>();
        if (packages != null) {
            for (String p : packages) {
                AppUsage u = new AppUsage();
                u.appName = PackageUtil.getAppLabel(ctx, p);
                u.packageName = p;
                usages.add(u);
            }
        }
        return usages;
    }

    private WhiteListView getView() {
        WhiteListView view = null;
        if (viewRef != null) {
            view = viewRef.get();
        }
        return view;
    }

    private void notifyView(List<AppUsage> whole, List<AppUsage> selected) {
        WhiteListView view = getView();
        if (view != null) {
            view.onGetAppList(whole, selected);
        }
    }

    private void loadWhiteList(Context realCtx, Context appCtx) {
        List<String> whole = PackageUtil.getLimitableAppList(realCtx);
        // Snapshot taken before immutable entries are removed from whole, so the selection test
        // below checks against the full list of limitable apps.
        List<String> raw = new ArrayList<String>(whole);
        List<String> selected = new ArrayList<String>();
        WhiteListView view = getView();
        if (!CommonUtils.isListEmpty(whole) && view != null) {
            DisabledTimeSettings settings = view.getSettings();
            if (settings != null) {
                List<DisabledTimeSettings.WhiteListPackage> whitelist = settings.getmWhiteListPackages();
                if (!CommonUtils.isListEmpty(whitelist)) {
                    // For example, with whole [a, b, c] and a whitelist of a (immutable), b and d,
                    // whole ends as [b, c] and selected as [b]; d is skipped because it is not in
                    // raw.
                    for (DisabledTimeSettings.WhiteListPackage wl : whitelist) {
                        if (wl != null) {
                            boolean immutable = wl.getmImmutable();
                            Logger2.info("DTWhiteListPresenter",
                                    "onStartLoadData WhiteListPackage=" + wl + " , immutable = " + immutable);
                            // Immutable entries are hidden from the list; the others are preselected
                            // when present in the full list
                            if (immutable) {
                                // Loops because remove drops only the first match, so every copy
                                // of the package leaves whole.
                                while (whole.contains(wl.getmPackageName())) {
                                    whole.remove(wl.getmPackageName());
                                }
                            } else if (raw.contains(wl.getmPackageName())) {
                                selected.add(wl.getmPackageName());
                            }
                        }
                    }
                    Logger2.info("DTWhiteListPresenter", "whole:" + whole);
                    Logger2.info("DTWhiteListPresenter", "selected:" + selected);
                }
            }
        }
        // Labels are built off the main thread with the application context. Only the selected
        // copies get the selected flag, so a selected app reaches the view once in each list, and
        // its entry in the whole list stays unflagged.
        List<AppUsage> wholeUsages = buildUsages(appCtx, whole);
        List<AppUsage> selectedUsages = buildUsages(appCtx, selected);
        for (AppUsage u : selectedUsages) {
            u.selected = true;
        }
        // Checked under the same lock as cancel(): either cancel() sees loadTask and withdraws it,
        // or this check sees the flag and posts nothing.
        synchronized (this) {
            if (cancelled) {
                return;
            }
            loadTask = () -> notifyView(wholeUsages, selectedUsages);
            BackgroundExecutor.postToMain(loadTask);
        }
    }

    public void cancel() {
        synchronized (this) {
            cancelled = true;
            BackgroundExecutor.cancelTask(refreshTask);
            BackgroundExecutor.cancelMainTask(loadTask);
        }
    }

    /**
     * A null context starts nothing. The flag is reset before scheduling, so a presenter that was
     * cancelled earlier can load again.
     */
    public void start(Context ctx) {
        if (ctx == null) {
            return;
        }
        Context appCtx = ctx.getApplicationContext();
        synchronized (this) {
            cancelled = false;
        }
        // The load uses the caller's context to fetch the app list and the application context to
        // fetch labels.
        refreshTask = () -> loadWhiteList(ctx, appCtx);
        BackgroundExecutor.execute(refreshTask);
    }
}
