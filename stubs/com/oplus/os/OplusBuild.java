package com.oplus.os;

import android.os.SystemProperties;

/**
 * Stand-in for the Oplus platform's build information (com.oplus.os.OplusBuild). The device
 * publishes its ROM version code and the Oplus SDK level as system properties; a device without
 * them (any plain Android host) reports 0.
 */
public class OplusBuild {

    public static int getOplusOSVERSION() {
        return SystemProperties.getInt("ro.build.version.oplusrom.code", 0);
    }

    public static class VERSION {
        public static final int SDK_VERSION = SystemProperties.getInt("ro.build.version.oplus.sdk", 0);
        public static final int SDK_SUB_VERSION = SystemProperties.getInt("ro.build.version.oplus.sdk_sub", 0);
    }
}
