// Stand-in for the backup host SDK (com.oplus.backup.sdk), which is not served: the base of a
// plugin that writes an app's data into the backup.
package com.oplus.backup.sdk.component.plugin;

import android.os.Bundle;

public abstract class BackupPlugin extends AbstractPlugin {
    public abstract void onBackup(Bundle data);

    @Override
    final boolean writesFiles() {
        return true;
    }
}
