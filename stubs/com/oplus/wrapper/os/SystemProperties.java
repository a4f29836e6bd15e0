// Stand-in for the Oplus platform's system-property wrapper (com.oplus.wrapper.os.SystemProperties),
// which is not served: reads the device's system properties.
package com.oplus.wrapper.os;

public class SystemProperties {
    public static boolean getBoolean(String key, boolean def) {
        return android.os.SystemProperties.getBoolean(key, def);
    }
}
