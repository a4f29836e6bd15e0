/*
 * A jump preference that colours its summary by an active flag: a fixed colour resource when
 * active, the theme's colorControlNormal otherwise. It also keeps its bound item view. setActive
 * only stores the flag, so the new colour appears at the next bind.
 */
package com.coloros.talrenix.module.setting.disabledtime.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.preference.PreferenceViewHolder
import com.coloros.talrenix.R
import com.coui.appcompat.preference.COUIJumpPreference
import theme.ThemeColorHelper

/**
 * 白名单跳转的Preference
 */
class WhiteListJumpPreference : COUIJumpPreference {

    private var holderView : View? = null
    /**
     * Read on every bind; defaults to inactive.
     */
    private var active: Boolean? = false

    constructor(context : Context?,attrs : AttributeSet?,
                defStyleAttr : Int,
                defStyleRes : Int) : super(context,attrs,defStyleAttr,defStyleRes)

    constructor(context : Context?,attrs : AttributeSet?,
                defStyleAttr : Int) : super(context,attrs,defStyleAttr)

    constructor(context : Context?,attrs : AttributeSet?) : super(context,attrs)

    constructor(context : Context?) : super(context)

    override fun onBindViewHolder(holder : PreferenceViewHolder) {
        super.onBindViewHolder(holder)
        holderView = holder?.itemView
        (holder?.findViewById(android.R.id.summary) as? TextView)?.let {
            val color = if (active!!)
                ContextCompat.getColor(context, R.color.preference_summary_text_color_active)
            else
                ThemeColorHelper.getThemeColor(context,R.attr.colorControlNormal)
            it.setTextColor(color)
        }
    }

    fun setActive(active : Boolean) {
        // Does not trigger a rebind, so the summary keeps its old colour until the row is bound
        // again.
        this.active = active
    }
}
