package app.binding.visibility

import android.view.View
import android.view.ViewGroup
import com.coui.responsiveui.config.UIConfig

object ResponsiveUiBinder {

    /** Widest the number keyboard gets on an unfolded screen, in dp. */
    private const val UNFOLD_KEYBOARD_MAX_WIDTH_DP = 360

    /**
     * On an unfolded screen the keyboard keeps a phone's width, so its keys are not stretched
     * across the screen; folded, it fills its parent. A missing keyboard is left alone.
     */
    @JvmStatic
    fun applyUiStatus(keyboard: View?, status: UIConfig.Status) {
        val view = keyboard ?: return
        val params = view.layoutParams ?: return
        params.width = if (status == UIConfig.Status.UNFOLD) {
            (UNFOLD_KEYBOARD_MAX_WIDTH_DP * view.resources.displayMetrics.density).toInt()
        } else {
            ViewGroup.LayoutParams.MATCH_PARENT
        }
        view.layoutParams = params
    }

    /** Sets the view's height (a pixel size or WRAP_CONTENT); a missing view is left alone. */
    @JvmStatic
    fun setLayoutDimension(view: View?, height: Int) {
        val target = view ?: return
        val params = target.layoutParams ?: return
        params.height = height
        target.layoutParams = params
    }

    /** Sets the view's top margin in pixels; a view without margins is left alone. */
    @JvmStatic
    fun setMargin(view: View?, topMargin: Int) {
        val target = view ?: return
        val params = target.layoutParams as? ViewGroup.MarginLayoutParams ?: return
        params.topMargin = topMargin
        target.layoutParams = params
    }
}
