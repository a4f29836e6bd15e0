// Stand-in for the platform compat layer's system-property accessor
// (com.oplus.compat.os.SystemPropertiesNative), which is not served: reads the device's system properties.
package com.oplus.compat.os;

public class SystemPropertiesNative {
    public static boolean getBoolean(String key, boolean def) {
        return android.os.SystemProperties.getBoolean(key, def);
    }
}
