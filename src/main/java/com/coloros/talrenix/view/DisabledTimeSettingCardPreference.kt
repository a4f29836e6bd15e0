package com.coloros.talrenix.view

import android.content.Context
import android.util.AttributeSet
import com.coui.appcompat.preference.COUIPreference

/**
 * The guarded schedule's card: the time range as its title, the repeat days and the number of
 * allowed apps below it.
 */
class DisabledTimeSettingCardPreference @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : COUIPreference(context, attrs) {

    fun setupLimitInfo(time: CharSequence, days: CharSequence, whiteList: CharSequence) {
        title = time
        summary = "$days\n$whiteList"
    }
}
