/*
 * Binds ThreadScopedBase to IPackageManager and sets its inherited tag field to "package" on
 * construction.
 */
package app.packagemanager;

import android.content.pm.IPackageManager;

import util.base.ThreadScopedBase;

public class PackageManagerHolder extends ThreadScopedBase<IPackageManager> {
    public PackageManagerHolder() {
        tag = "package";
    }
}
