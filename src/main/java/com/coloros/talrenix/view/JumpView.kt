package com.coloros.talrenix.view

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView

/**
 * A settings row that opens another page: title, summary and an arrow at the end.
 */
class JumpView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : TitleWithSummaryView(context, attrs) {

    val arrowView = ImageView(context)

    init {
        arrowView.setImageResource(androidx.appcompat.R.drawable.abc_ic_arrow_drop_right_black_24dp)
        addView(arrowView)
    }
}
