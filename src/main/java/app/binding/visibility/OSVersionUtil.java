/*
 * Version and feature checks. Android levels compare Build.VERSION.SDK_INT with API 30, 31, 33 and
 * 34. The Oplus OS version comes from OplusBuild: getOplusOsVersion returns 0 when the lookup
 * throws, and isOplusOsAtLeast22 returns false. The four is*Allowed methods always return true, so
 * the checks in ScreenUtils that depend on them always take the allowed branch.
 */
package app.binding.visibility;

import android.os.Build;

import com.oplus.os.OplusBuild;

import log.Logger2;

public class OSVersionUtil {

    public static int getOplusOsVersion() {
        int oplusOsVersion = 0;
        try {
            oplusOsVersion = OplusBuild.getOplusOSVERSION();
        } catch (Exception e) {
            Logger2.error("OSVersionUtil", "ColorOSVersionUtil failed. error = " + e.getMessage());
        }
        Logger2.info("OSVersionUtil", "coloros version is  " + oplusOsVersion);
        return oplusOsVersion;
    }

    /**
     * Reads OplusBuild's SDK_VERSION rather than Build.VERSION.SDK_INT, and catches no exception.
     */
    public static boolean isAtLeastAndroid13Sdk() {
        Logger2.info("OSVersionUtil", "isAtLeast141, version:" + OplusBuild.VERSION.SDK_VERSION);
        return OplusBuild.VERSION.SDK_VERSION >= 33;
    }

    public static boolean isFeatureAllowed() {
        return true;
    }

    public static boolean isDisplayFeatureAllowed() {
        return true;
    }

    public static boolean isWindowFeatureAllowed() {
        return true;
    }

    public static boolean isInsetFeatureAllowed() {
        return true;
    }

    public static boolean isAtLeastAndroid11() {
        return Build.VERSION.SDK_INT >= 30;
    }

    public static boolean isAtLeastAndroid12() {
        return Build.VERSION.SDK_INT >= 31;
    }

    public static boolean isAtLeastAndroid13() {
        return Build.VERSION.SDK_INT >= 33;
    }

    public static boolean isAtLeastAndroid14() {
        return Build.VERSION.SDK_INT >= 34;
    }

    public static boolean isOplusOsAtLeast22() {
        boolean result = false;
        try {
            // Catching Throwable rather than Exception means errors from OplusBuild also leave the
            // result false.
            if (OplusBuild.getOplusOSVERSION() >= 22) {
                result = true;
            }
        } catch (Throwable e) {
        }
        return result;
    }
}
