package com.coloros.talrenix.view

import android.content.Context
import android.util.AttributeSet
import androidx.preference.Preference
import model.UseTimeData

/**
 * The home page's entry with today's phone use: the total as its title and the comparison with
 * yesterday as its summary. Empty data shows the plain title.
 */
class PhoneTimePreference @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : Preference(context, attrs) {

    init {
        title = context.getString(com.coloros.talrenix.R.string.phone_time_title)
    }

    fun setData(data: UseTimeData) {
        title = data.todayText.ifEmpty { context.getString(com.coloros.talrenix.R.string.phone_time_title) }
        summary = data.todayCompareText.ifEmpty { null }
    }
}
