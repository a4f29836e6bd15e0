package util

import android.os.Build

/**
 * Whether a view that changed its children must ask for a redraw itself: before Android 9 adding
 * children from a layout pass did not redraw the parent.
 */
object ViewRefreshUtils {
    @JvmStatic
    fun needsInvalidate(): Boolean = Build.VERSION.SDK_INT < Build.VERSION_CODES.P
}
