package lockscreen

import android.content.Context
import android.os.Build

/**
 * Whether an activity may show over the lock screen.
 */
object LockScreenHelper {

    /** Activity.setShowWhenLocked exists from Android 8.1 (API 27). */
    @JvmStatic
    fun isLockScreenSupported(context: Context): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1
}
