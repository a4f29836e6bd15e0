/*
 * A switch preference row that shows one app's icon and name from an AppUsage and copies the
 * switch state into appUsage.selected. setUsage supplies the data and requests a rebind. Binding
 * finds the views, sets the switch from selected, then fills in the icon and name. A missing name
 * is looked up on a background thread and written into the AppUsage, then shown on the main
 * thread.
 */
package com.coloros.talrenix.module.setting.disabledtime.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.preference.PreferenceViewHolder;

import com.coloros.talrenix.R;
import com.coloros.talrenix.module.main.model.entity.AppUsage;
import com.coui.appcompat.couiswitch.COUISwitch;
import com.coui.appcompat.preference.COUISwitchPreference;

import app.cache.CacheManager;
import executor.BackgroundExecutor;
import app.binding.visibility.ImageLoaderUtil;
import app.binding.visibility.PackageUtil;

public class DisabledTimeListPreference extends COUISwitchPreference {
    /**
     * Stays null until setUsage is called, and updateViews does nothing while it is null.
     */
    private AppUsage appUsage;
    private ImageView iconView;
    private TextView nameView;
    private boolean showDivider;
    private COUISwitch switchView;

    public DisabledTimeListPreference(Context context) {
        super(context);
        // The divider is shown by default until setUsage passes a different value.
        this.showDivider = true;
        initLayout(context);
    }

    private void initLayout(Context context) {
        setLayoutResource(R.layout.preference_disabled_time_list);
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        // Tags the row view with its AppUsage under the R.id.icon key, so code that holds only the
        // view can get the data.
        holder.itemView.setTag(R.id.icon, this.appUsage);
        // Must run before updateViews, which depends on the view references found here.
        findViews(holder.itemView);
        updateViews();
    }

    @Override
    protected void onClick() {
        super.onClick();
        // Runs the new state from isChecked() through the override of setChecked below, so the switch widget and
        // appUsage.selected follow the click.
        setChecked(isChecked());
    }

    public DisabledTimeListPreference(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.showDivider = true;
        initLayout(context);
    }

    public DisabledTimeListPreference(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        this.showDivider = true;
        initLayout(context);
    }

    private void updateViews() {
        if (this.appUsage == null) {
            return;
        }
        if (this.iconView != null) {
            ImageLoaderUtil.displayAppIcon2(this.appUsage.packageName, this.iconView);
        }
        if (this.nameView != null) {
            if (this.appUsage.appName == null) {
                CacheManager.INSTANCE.getStringCache().load(this.appUsage.packageName);
            }
            if (this.appUsage.appName != null) {
                this.nameView.setText(this.appUsage.appName);
            } else {
                // The label lookup runs off the main thread, and its result is stored on the
                // AppUsage so later binds can set the name directly.
                BackgroundExecutor.runInBackground(new Runnable() {
                    @Override
                    public final void run() {
                        DisabledTimeListPreference.this.loadAppNameAsync();
                    }
                });
            }
        }
    }

    private void findViews(View view) {
        this.iconView = (ImageView) view.findViewById(R.id.icon);
        this.switchView = (COUISwitch) view.findViewById(R.id.switch_widget);
        this.nameView = (TextView) view.findViewById(R.id.name);
        AppUsage appUsage = this.appUsage;
        if (appUsage != null) {
            this.switchView.setChecked(appUsage.selected);
        }
    }

    private void loadAppNameAsync() {
        if (getContext() == null) {
            return;
        }
        this.appUsage.appName = PackageUtil.getAppLabel(getContext(), this.appUsage.packageName);
        // The TextView is updated back on the main thread because views may only be touched there.
        BackgroundExecutor.runOnMainThread(new Runnable() {
            @Override
            public final void run() {
                DisabledTimeListPreference.this.refreshAppName();
            }
        });
    }

    private void refreshAppName() {
        TextView textView = this.nameView;
        if (textView != null) {
            textView.setText(this.appUsage.appName);
        }
    }

    public void setUsage(AppUsage appUsage, boolean z) {
        this.appUsage = appUsage;
        this.showDivider = z;
        // Not persisted, so the checked state lives in the AppUsage and not in SharedPreferences.
        setPersistent(false);
        // Triggers a rebind so the new app's icon, name and switch state appear.
        notifyChanged();
    }

    @Override
    public void setChecked(boolean z) {
        super.setChecked(z);
        COUISwitch couiSwitch = this.switchView;
        // Before the row is first bound, only the preference's own checked state changes; the
        // widget and appUsage.selected are updated only once the views exist.
        if (couiSwitch != null) {
            couiSwitch.setChecked(z);
            AppUsage appUsage = this.appUsage;
            if (appUsage != null) {
                appUsage.selected = isChecked();
            }
        }
    }

    /**
     * Returns the flag last passed to setUsage, which is true by default.
     */
    @Override
    public boolean drawDivider() {
        return this.showDivider;
    }

    public AppUsage getAppUsage() {
        return this.appUsage;
    }
}
