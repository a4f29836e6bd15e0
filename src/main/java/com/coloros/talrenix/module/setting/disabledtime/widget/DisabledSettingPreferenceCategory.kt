/*
 * A preference category that keeps its most recently bound item view and counts its binds; it can
 * be built only from a context and attributes.
 */
package com.coloros.talrenix.module.setting.disabledtime.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.preference.PreferenceViewHolder
import com.coui.appcompat.preference.COUIPreferenceCategory

/**
 * 禁用时间计时设置的preference
 */
class DisabledSettingPreferenceCategory : COUIPreferenceCategory {

    private var holderView : View? = null
    private var bindCount = 0
    private var bindFlag: Boolean? = false

    constructor(context : Context?,attrs : AttributeSet?) : super(context,attrs)

    override fun onBindViewHolder(holder : PreferenceViewHolder) {
        super.onBindViewHolder(holder)
        holderView = holder?.itemView
        if (bindCount != 0) {
            bindFlag == true
        }
        // Counts every bind, the first one included.
        bindCount++
    }
}
