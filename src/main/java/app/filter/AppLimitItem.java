/*
 * Holds one app row of the limit picker and exposes it through CardDataSource: the key is the
 * package, the label is the app name and the duration is today's usage. Only the checked flag and
 * the separator change after construction.
 */
package app.filter;

import app.state.CardDataSource;

/**
 * One app offered for a limit: its name, package, today's use and whether it is checked in the list.
 */
public class AppLimitItem implements CardDataSource {
    private final String appName;
    private final String packageName;
    private final long usageTime;
    private boolean checked;
    private char separator;

    public AppLimitItem(String appName, String packageName, long usageTime, boolean checked) {
        this.appName = appName;
        this.packageName = packageName;
        this.usageTime = usageTime;
        this.checked = checked;
    }

    public String getAppName() {
        return appName;
    }

    public String getPackageName() {
        return packageName;
    }

    public long getUsageTime() {
        return usageTime;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    /**
     * The package name doubles as the row key, so two items for the same package share a key.
     */
    @Override
    public String getKey() {
        return packageName;
    }

    @Override
    public String getLabel() {
        return appName;
    }

    @Override
    public long getDuration() {
        return usageTime;
    }

    @Override
    public void setSeparator(char separator) {
        this.separator = separator;
    }

    @Override
    public String toString() {
        // The app name is left out; the package, usage and checked state identify the item.
        return "AppLimitItem{" + packageName + ", " + usageTime + ", " + checked + "}";
    }
}
