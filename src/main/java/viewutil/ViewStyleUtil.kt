package viewutil

import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView

/**
 * Text colours for views drawn over a picture: light text over the dark cover, dark text otherwise.
 */
object ViewStyleUtil {

    /** Sets every text (buttons keep their own) under view to black when darkText, else white. */
    @JvmStatic
    fun applyStyle(view: View, darkText: Boolean) {
        if (view is TextView && view !is Button) {
            view.setTextColor(if (darkText) Color.BLACK else Color.WHITE)
        } else if (view is ViewGroup) {
            for (i in 0 until view.childCount) {
                applyStyle(view.getChildAt(i), darkText)
            }
        }
    }
}
