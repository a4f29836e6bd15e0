package theme

import android.content.Context
import android.util.TypedValue

object ThemeUtils {

    /**
     * The theme's colour for attr, or defaultColor when the theme does not set it.
     */
    @JvmStatic
    fun getAttrColor(context: Context, attr: Int, defaultColor: Int): Int {
        if (!context.theme.resolveAttribute(attr, TypedValue(), true)) {
            return defaultColor
        }
        return ThemeColorHelper.getAttrColor(context, attr)
    }
}
