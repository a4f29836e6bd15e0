// Stand-in for the Oplus platform's app-enter event (com.oplus.app.OplusAppEnterInfo), which is not
// served: the package and activity that came to the foreground.
package com.oplus.app;

public class OplusAppEnterInfo {
    public final String targetName;
    public final String activityName;

    public OplusAppEnterInfo(String targetName, String activityName) {
        this.targetName = targetName;
        this.activityName = activityName;
    }

    @Override
    public String toString() {
        return "OplusAppEnterInfo{" + targetName + "/" + activityName + "}";
    }
}
