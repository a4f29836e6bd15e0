package com.coloros.talrenix.view

import android.content.Context
import android.util.AttributeSet
import androidx.preference.SwitchPreferenceCompat
import app.disabledtime.PhoneUseTimeViewModel

/**
 * Shown on the home page while usage figures are closed: turning it on asks the view model to
 * open them (privacy check first, as the activity's showDialog observer does).
 */
class PhoneTimeSwitchPreference @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : SwitchPreferenceCompat(context, attrs) {
    private var viewModel: PhoneUseTimeViewModel? = null

    init {
        title = context.getString(com.coloros.talrenix.R.string.phone_time_switch_title)
        isPersistent = false
        setOnPreferenceChangeListener { _, newValue ->
            if (newValue == true) {
                viewModel?.setShowDialog(true)
            }
            // The switch stays off: it disappears once the figures are open.
            false
        }
    }

    fun setViewModel(viewModel: PhoneUseTimeViewModel) {
        this.viewModel = viewModel
    }
}
