package span

import android.content.Context
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.util.TypedValue

/**
 * A link inside text: drawn in the theme's accent colour without underline; the subclass says
 * what a tap does.
 */
abstract class LinkClickSpan(private val context: Context) : ClickableSpan() {

    override fun updateDrawState(ds: TextPaint) {
        val value = TypedValue()
        if (context.theme.resolveAttribute(android.R.attr.colorAccent, value, true)) {
            ds.color = value.data
        } else {
            ds.color = ds.linkColor
        }
        ds.isUnderlineText = false
    }
}
