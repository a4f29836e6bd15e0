/*
 * A preference whose summary text colour follows an active flag. An active row takes a fixed
 * colour resource, and an inactive one takes the theme's colorControlNormal. setActive only stores
 * the flag, so the colour changes at the next bind.
 */
package com.coloros.talrenix.module.setting.disabledtime.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.preference.PreferenceViewHolder
import com.coloros.talrenix.R
import com.coui.appcompat.preference.COUIPreference
import theme.ThemeColorHelper

/**
 * 禁用时间的设置preference
 */
class DisabledSettingPreference : COUIPreference {

    /**
     * Read on every bind; a new row starts as inactive.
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
        (holder?.findViewById(android.R.id.summary) as? TextView)?.let {
            val color = if(active!!)
                ContextCompat.getColor(context, R.color.preference_summary_text_color_active)
            else
                ThemeColorHelper.getThemeColor(context,R.attr.colorControlNormal)
            it.setTextColor(color)
        }
    }

    /**
     * A divider is drawn exactly when isShowDivider is set.
     */
    override fun drawDivider() = isShowDivider

    fun setActive(active : Boolean) {
        // Nothing is rebound here, so the row keeps its old colour until it is bound again.
        this.active = active
    }

}
