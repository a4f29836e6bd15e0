/*
 * Checks the running OS version and reads two assert-related system properties. It uses the
 * wrapper SystemProperties API on version 26.1 and later, and the native compat API below that.
 */
package app.binding.visibility

import com.oplus.compat.os.SystemPropertiesNative
import com.oplus.os.OplusBuild
import com.oplus.wrapper.os.SystemProperties
import log.Logger2

object CompatUtils {
    @JvmStatic
    fun isOplusVersionAtLeast(majorVersion: Int, minorVersion: Int): Boolean {
        if (!OSVersionUtil.isAtLeastAndroid13()) {
            return false
        }
        val currentMajor: Int = OplusBuild.VERSION.SDK_VERSION
        // Major version is compared first, then sub-version: asking for (26, 1) gives true for
        // 27.0 and 26.1 and false for 26.0. Below Android 13 the result is always false.
        return currentMajor > majorVersion || currentMajor == majorVersion && OplusBuild.VERSION.SDK_SUB_VERSION >= minorVersion
    }

    @JvmStatic
    fun isAssertPanicOn(): Boolean {
        var qelogOn: Boolean = false
        try {
            if (isOplusVersionAtLeast(26, 1)) {
                qelogOn = SystemProperties.getBoolean("persist.sys.assert.panic", false)
            } else {
                qelogOn = SystemPropertiesNative.getBoolean("persist.sys.assert.panic", false)
            }
        } catch (throwable: Throwable) {
            // Any Throwable from either property reader leaves the result false.
            Logger2.warn("CompatUtils", "getQELogOn " + throwable.message)
        }
        return qelogOn
    }

    @JvmStatic
    fun isAssertEnabledMtk(): Boolean {
        var qelogOnMTK = false
        return try {
            if (isOplusVersionAtLeast(26, 1)) SystemProperties.getBoolean(
                "persist.sys.assert.enable",
                false
            )
            else SystemPropertiesNative.getBoolean(
                "persist.sys.assert.enable",
                false
            )
        } catch (throwable: Throwable) {
            // On failure it returns false, the same default used when the property is unset.
            Logger2.warn("CompatUtils", "getQELogOnMTK " + throwable.message)
            qelogOnMTK
        }
    }
}
