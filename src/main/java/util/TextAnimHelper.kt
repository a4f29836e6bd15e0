package util

import android.view.View
import android.widget.TextView
import app.binding.visibility.FadeAnimations

/** Shows a text in a text view, fading the view in when asked to animate. */
object TextAnimHelper {
    fun showText(view: TextView, text: CharSequence, animate: Boolean) {
        view.text = text
        view.visibility = View.VISIBLE
        if (animate) {
            FadeAnimations.fadeInViews(view)
        }
    }
}
