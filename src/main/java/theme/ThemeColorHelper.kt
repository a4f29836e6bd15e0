package theme

import android.content.Context
import android.util.TypedValue
import androidx.core.content.ContextCompat

/**
 * Colours read from the context's theme. An attr that points at a colour resource (or a colour
 * state list) gives that resource's default colour; an attr holding a colour value gives the value;
 * an attr the theme lacks gives 0.
 */
object ThemeColorHelper {

    @JvmStatic
    fun getAttrColor(context: Context, attr: Int): Int {
        val typedValue = TypedValue()
        if (!context.theme.resolveAttribute(attr, typedValue, true)) {
            return 0
        }
        if (typedValue.resourceId != 0) {
            return ContextCompat.getColor(context, typedValue.resourceId)
        }
        return typedValue.data
    }

    @JvmStatic
    fun getThemeColor(context: Context, attr: Int): Int = getAttrColor(context, attr)

    @JvmStatic
    fun resolveColor(context: Context, attr: Int): Int = getAttrColor(context, attr)

    @JvmStatic
    fun get(context: Context, attr: Int): Int = getAttrColor(context, attr)

    @JvmStatic
    fun getResColor(context: Context, colorRes: Int): Int = ContextCompat.getColor(context, colorRes)
}
