// Stand-in for the system app update SDK (SauUpdate), which is not served: the update service is
// the system app com.oplus.sau; the check is supported when that app is installed, and a check asks
// it (by broadcast) to look for an update of the calling app.
package sau;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

public class SauUpdate {
    static final String SAU_PACKAGE = "com.oplus.sau";
    static final String ACTION_CHECK_UPDATE = "oplus.intent.action.SAU_CHECK_UPDATE";

    private final Activity activity;
    private final int style;

    private SauUpdate(Activity activity, int style) {
        this.activity = activity;
        this.style = style;
    }

    public boolean isSupported() {
        try {
            activity.getPackageManager().getPackageInfo(SAU_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public void checkUpdate() {
        Intent intent = new Intent(ACTION_CHECK_UPDATE)
                .setPackage(SAU_PACKAGE)
                .putExtra("package_name", activity.getPackageName())
                .putExtra("dialog_style", style);
        activity.sendBroadcast(intent);
    }

    public static class Builder {
        private final Activity activity;
        private final int style;

        public Builder(Activity activity, int style) {
            this.activity = activity;
            this.style = style;
        }

        public SauUpdate build() {
            return new SauUpdate(activity, style);
        }
    }
}
