/*
 * Process-wide cache of app-related data, held in the single enum constant. Of its fields, only
 * the launcher package is read here, and it is resolved lazily on first request.
 */
package app.filter;

import android.text.TextUtils;
import android.util.ArrayMap;

import com.coloros.talrenix.TalreNixApp;
import com.coloros.talrenix.model.entities.AppTypeInfo;
import com.coloros.talrenix.model.http.entity.GuardInfo;

import java.util.ArrayList;
import java.util.Map;

import launcher.LauncherHelper;

public enum AppInfoCache {
    INSTANCE;
    private volatile Map<String, Integer> appCounts = new ArrayMap();
    private Map<String, GuardInfo> guardInfos = new ArrayMap();
    private ArrayList<AppTypeInfo> appTypes = new ArrayList();
    private String defaultPackage = null;
    private String launcherPackage = null;
    private String secondaryPackage = null;
    private String thirdPackage = null;
    private String fourthPackage = null;
    private int cacheVersion = 0;

    /**
     * Calls LauncherHelper only while the cached value is null or empty, so an empty result is
     * retried on the next call instead of being kept.
     */
    public String getLauncherPackage() {
        if(TextUtils.isEmpty(launcherPackage)) {
            launcherPackage = LauncherHelper.getLauncherPackage(TalreNixApp.getAppContext());
        }
        return launcherPackage;
    }
}
