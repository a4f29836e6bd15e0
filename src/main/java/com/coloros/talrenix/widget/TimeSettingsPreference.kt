package com.coloros.talrenix.widget

import android.content.Context
import android.util.AttributeSet
import androidx.preference.PreferenceViewHolder
import com.coloros.talrenix.R
import com.coui.appcompat.picker.COUITimeLimitPicker
import com.coui.appcompat.preference.COUIPreference

/**
 * A preference row holding an hour and minute picker. The time set here is shown when the row is
 * bound; every turn of the picker goes to the listener.
 */
open class TimeSettingsPreference @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : COUIPreference(context, attrs, defStyleAttr, defStyleRes) {

    interface OnTimeChangedListener {
        fun onTimeChanged(picker: COUITimeLimitPicker?, hour: Int, minute: Int)
    }

    private var listener: OnTimeChangedListener? = null
    private var picker: COUITimeLimitPicker? = null
    private var hour = 0
    private var minute = 0
    private var is24HourFormat = true
    private var optionEnabled = true

    init {
        layoutResource = R.layout.preference_time_settings
    }

    fun setOnTimeChangedListener(listener: OnTimeChangedListener?) {
        this.listener = listener
    }

    fun setIs24HourFormat(is24HourFormat: Boolean) {
        this.is24HourFormat = is24HourFormat
        picker?.setIs24HourView(is24HourFormat)
    }

    /** Whether the picker shows its unit labels. */
    fun setOptionEnabled(enabled: Boolean) {
        optionEnabled = enabled
        picker?.setTextVisibility(enabled)
    }

    /** Sets the picker without reporting it to the listener. */
    fun setTime(hour: Int, minute: Int) {
        this.hour = hour
        this.minute = minute
        picker?.let { applyTime(it) }
    }

    private fun applyTime(view: COUITimeLimitPicker) {
        view.setOnTimeChangedListener(null)
        view.setCurrentHour(hour)
        view.setCurrentMinute(minute)
        view.setOnTimeChangedListener { p, h, m ->
            hour = h
            minute = m
            listener?.onTimeChanged(p, h, m)
        }
    }

    override fun onBindViewHolder(holder: PreferenceViewHolder) {
        super.onBindViewHolder(holder)
        picker = (holder.findViewById(R.id.time_settings_picker) as? COUITimeLimitPicker)?.also {
            it.setIs24HourView(is24HourFormat)
            it.setTextVisibility(optionEnabled)
            applyTime(it)
        }
    }
}
