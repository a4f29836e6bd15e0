// Stand-in for the backup host SDK (com.oplus.backup.sdk), which is not served: the handle through
// which a plugin reports to the backup app. It keeps every progress bundle posted, so a run can
// read back what the plugin reported.
package com.oplus.backup.sdk.component;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public class BRPluginHandler {
    private final List<Bundle> mProgress = new ArrayList<>();

    public synchronized void updateProgress(Bundle progress) {
        mProgress.add(new Bundle(progress));
    }

    public synchronized List<Bundle> getProgress() {
        return new ArrayList<>(mProgress);
    }
}
