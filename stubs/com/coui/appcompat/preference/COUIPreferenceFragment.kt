// Stand-in for the phone maker's UI library preference screen
// (com.coui.appcompat.preference.COUIPreferenceFragment), which is not served: an androidx
// PreferenceFragmentCompat that names its page with getTitle().
package com.coui.appcompat.preference

import android.os.Bundle
import android.view.View
import androidx.preference.PreferenceFragmentCompat

open class COUIPreferenceFragment : PreferenceFragmentCompat() {

    /** The page title, shown as the activity's title once the list is made; null keeps it. */
    open fun getTitle(): String? = null

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        getTitle()?.let { activity?.title = it }
    }
}
