/*
 * Shows a chart item's category name in the item's color, together with its time text, inside this
 * FrameLayout. setup fills the texts either directly or with a fade-in animation, and
 * setContentGravity positions the inflated content.
 */
package com.coloros.talrenix.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import app.binding.visibility.FadeAnimations
import com.coloros.talrenix.R
import app.filter.ChartItem

class CategoryIndicatorView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Inflated against this view but not attached, so it gets FrameLayout params and init adds it.
     */
    private val view: View by lazy {
        LayoutInflater.from(context)
            .inflate(R.layout.view_category_indicator, this, false)
    }

    /**
     * These lookups search the children, so they only resolve after init has added the inflated
     * view.
     */
    private val category: TextView by lazy { findViewById<TextView>(R.id.category) }
    private val time: TextView by lazy { findViewById(R.id.time) }
    private var flag: Int = 0


    init {
        addView(view)
    }

    fun setContentGravity(gravity: Int) {
        var layoutParams = view.layoutParams
        (layoutParams as LayoutParams).gravity = gravity
        view.layoutParams = layoutParams
    }

    fun setup(bean: ChartItem, animate: Boolean) {
        // The color changes immediately, even when the texts fade in.
        category.setTextColor(bean.color)
        if (animate) {
            FadeAnimations.setTextWithAnim(category, bean.categoryName, fadeIn = true)
            FadeAnimations.setTextWithAnim(time, bean.timeText, fadeIn = true)
        } else {
            category.text = bean.categoryName
            time.text = bean.timeText
        }
    }
}
