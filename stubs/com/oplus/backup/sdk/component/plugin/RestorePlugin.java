// Stand-in for the backup host SDK (com.oplus.backup.sdk), which is not served: the base of a
// plugin that reads an app's data back from a backup.
package com.oplus.backup.sdk.component.plugin;

import android.os.Bundle;

public abstract class RestorePlugin extends AbstractPlugin {
    public abstract void onRestore(Bundle extras);

    @Override
    final boolean writesFiles() {
        return false;
    }
}
