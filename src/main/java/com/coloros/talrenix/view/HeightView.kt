package com.coloros.talrenix.view

import android.view.View

/**
 * Gives an animator a "height" property over a view's layout height (ObjectAnimator target).
 */
class HeightView {
    private var view: View? = null

    fun addView(view: View): HeightView {
        this.view = view
        return this
    }

    fun getHeight(): Int = view?.layoutParams?.height ?: 0

    fun setHeight(height: Int) {
        val target = view ?: return
        target.layoutParams?.let {
            it.height = height
            target.layoutParams = it
        }
    }
}
