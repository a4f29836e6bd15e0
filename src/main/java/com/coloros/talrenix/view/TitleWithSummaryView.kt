package com.coloros.talrenix.view

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView

/**
 * A settings row: a title over a summary.
 */
open class TitleWithSummaryView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    protected val textColumn = LinearLayout(context).apply { orientation = VERTICAL }
    val titleView = TextView(context)
    val summaryView = TextView(context)

    init {
        textColumn.addView(titleView)
        textColumn.addView(summaryView)
        addView(textColumn, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        // The title a layout gives the row (android:title).
        context.obtainStyledAttributes(attrs, intArrayOf(android.R.attr.title)).apply {
            titleView.text = getText(0)
            recycle()
        }
    }

    /**
     * A null argument leaves that text as it is.
     */
    fun setContent(title: CharSequence? = null, summary: CharSequence? = null) {
        title?.let { titleView.text = it }
        summary?.let { summaryView.text = it }
    }

    fun setViewEnabled(enabled: Boolean) {
        isEnabled = enabled
        titleView.isEnabled = enabled
        summaryView.isEnabled = enabled
        alpha = if (enabled) 1f else 0.3f
    }
}
