package display

import android.app.Activity
import android.content.Context
import android.os.Build
import android.view.View
import app.binding.visibility.CommonUtils

object FoldDisplayUtil {

    /**
     * A fold device showing a narrow (under 600 dp) screen counts as folded; other devices never do.
     */
    @JvmStatic
    fun isFolded(context: Context): Boolean {
        return CommonUtils.isFold() && context.resources.configuration.screenWidthDp < 600
    }

    /**
     * In split screen or a free-form window the status bar is not the activity's own, so it is
     * drawn solid rather than transparent with light icons.
     */
    @JvmStatic
    fun needsSolidStatusBar(activity: Activity): Boolean {
        return activity.isInMultiWindowMode
    }

    /**
     * Whether the system may recolour the list for the dark mode; lists that draw their own
     * night colours pass false.
     */
    @JvmStatic
    fun applyFoldMode(view: View, allowForceDark: Boolean) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            view.isForceDarkAllowed = allowForceDark
        }
    }

    @JvmStatic
    fun setFoldDisplayMode(view: View, allowForceDark: Boolean) = applyFoldMode(view, allowForceDark)

    @JvmStatic
    fun applyListStyle(view: View, allowForceDark: Boolean) = applyFoldMode(view, allowForceDark)
}
