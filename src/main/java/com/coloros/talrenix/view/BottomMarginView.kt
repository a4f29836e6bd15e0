/*
 * Exposes the bottom margin of a group of views as one bottomMargin property, holding the views
 * only weakly. The getter reads the first view still alive, the setter writes to every live view,
 * and getPropertyName returns the property's name as a string.
 */
package com.coloros.talrenix.view

import android.view.View
import android.view.ViewGroup
import androidx.annotation.Keep
import java.lang.ref.WeakReference
import java.util.ArrayList

class BottomMarginView {

    private var mViews: MutableList<WeakReference<View>>? = null

    /**
     * The list is created on first add, and returning this lets calls be chained.
     */
    fun addView(view: View): BottomMarginView {
        if (mViews == null) {
            mViews = ArrayList()
        }
        mViews?.add(WeakReference(view))
        return this
    }

    var bottomMargin: Int
        get() {
            if (!mViews.isNullOrEmpty()) {
                mViews?.forEach {
                    it.get()?.let { view -> return getViewBottomMargin(view) }
                }
            }
            return 0
        }
        @Keep set(bottomMargin) {
            if (!mViews.isNullOrEmpty()) {
                // Views already collected are skipped.
                mViews?.forEach { view -> view.get()?.let { setViewBottomMargin(it, bottomMargin) } }
            }
        }

    fun getViewBottomMargin(view: View): Int {
        val layoutParams = view.layoutParams
        if (layoutParams is ViewGroup.MarginLayoutParams) {
            return layoutParams.bottomMargin
        }
        return 0
    }

    fun setViewBottomMargin(view: View, bottomMargin: Int) {
        val layoutParams = view.layoutParams
        // Views whose params carry no margins are left unchanged. Reassigning layoutParams makes
        // the view apply the new margin.
        if (layoutParams is ViewGroup.MarginLayoutParams) {
            layoutParams.bottomMargin = bottomMargin
            view.layoutParams = layoutParams
        }
    }

    fun getPropertyName(): String {
        return "bottomMargin"
    }
}
