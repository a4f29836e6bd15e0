// Stand-in for the Oplus platform's app-exit event (com.oplus.app.OplusAppExitInfo), which is not
// served: the package and activity that left the foreground.
package com.oplus.app;

public class OplusAppExitInfo {
    public final String targetName;
    public final String activityName;

    public OplusAppExitInfo(String targetName, String activityName) {
        this.targetName = targetName;
        this.activityName = activityName;
    }

    @Override
    public String toString() {
        return "OplusAppExitInfo{" + targetName + "/" + activityName + "}";
    }
}
