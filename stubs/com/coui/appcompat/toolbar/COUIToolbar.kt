// Stand-in for the phone maker's UI library toolbar (com.coui.appcompat.toolbar.COUIToolbar), which
// is not served: an androidx Toolbar that can show its title centred.
package com.coui.appcompat.toolbar

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView
import androidx.appcompat.widget.Toolbar

open class COUIToolbar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = androidx.appcompat.R.attr.toolbarStyle
) : Toolbar(context, attrs, defStyleAttr) {

    private var titleCenterStyle = false

    fun setIsTitleCenterStyle(center: Boolean) {
        if (titleCenterStyle == center) return
        titleCenterStyle = center
        requestLayout()
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        super.onLayout(changed, l, t, r, b)
        if (!titleCenterStyle) return
        val titleView = (0 until childCount).map { getChildAt(it) }
            .firstOrNull { it is TextView && it.text == title } ?: return
        val left = (width - titleView.width) / 2
        titleView.offsetLeftAndRight(left - titleView.left)
    }
}
