/*
 * Builds a settings screen from an XML preference resource: a usage row, a switch row shown in its
 * place when dwb is closed, and entry rows that open other screens through ActivityRouter. An
 * activity-scoped PhoneUseTimeViewModel supplies day usage and a permission flag as LiveData, and
 * the "OpenCloseDwbEvent" bus channel drives the same show/hide logic. Both paths set the usage
 * and switch rows to opposite visibility and enable the screen-time row only while open. The
 * preference lookups are lazy, so the XML must be inflated in onCreatePreferences before
 * onViewCreated first reads them.
 */
package app.limit.ui

import android.os.Bundle
import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import androidx.preference.Preference
import base.BasePreferenceFragment
import livedata.bus.LiveDataBus
import com.coloros.talrenix.R
import com.coloros.talrenix.utils.ConfigUtil
import com.coloros.talrenix.view.PhoneTimePreference
import com.coloros.talrenix.view.PhoneTimeSwitchPreference
import com.coui.appcompat.preference.COUIJumpPreference
import com.coui.appcompat.preference.COUIPreferenceCategory
import event.DwbStateEvent
import log.Logger2
import model.UseTimeData
import app.binding.visibility.ActivityRouter
import app.binding.visibility.CommonUtils
import app.binding.visibility.PackageUtil
import app.disabledtime.PhoneUseTimeViewModel

class PhoneUseTimeFragment : BasePreferenceFragment(), Preference.OnPreferenceClickListener {

    /**
     * Each lazy lookup caches its first result, so reading one before addPreferencesFromResource
     * would keep null for the fragment's lifetime.
     */
    private val useTimePref by lazy { findPreference<PhoneTimePreference>("key_use_time") }
    private val useTimeSwitchPref by lazy { findPreference<PhoneTimeSwitchPreference?>("key_use_time_switch") }
    private val screenTimePref by lazy { findPreference<COUIJumpPreference?>("key_screen_time") }
    private val zenModePref by lazy { findPreference<COUIJumpPreference>("key_zen_mode") }
    private val familySpacePref by lazy { findPreference<COUIJumpPreference>("key_family_space") }
    private val childSpacePref by lazy { findPreference<COUIJumpPreference>("key_child_space") }
    private val guardCategory by lazy { findPreference<COUIPreferenceCategory>("key_category_guard") }

    /**
     * Keyed to the host activity, so the same view model instance and its LiveData survive view
     * recreation of this fragment.
     */
    private val viewModel by lazy { ViewModelProvider(activity as FragmentActivity)[PhoneUseTimeViewModel::class.java] }

    /**
     * Lets the first onResume load usage even when the permission value is still unset or false.
     */
    private var hasResumed = false

    override fun onCreatePreferences(bundle: Bundle?, s: String?) {
        super.onCreatePreferences(bundle, s)
        addPreferencesFromResource(R.xml.phone_use_time_preferences)
        // Observed with the fragment itself as owner, and this runs once per fragment instance, so
        // the bus observer spans any number of view recreations.
        observeDwbOpenClose()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        useTimePref?.onPreferenceClickListener = this
        screenTimePref?.onPreferenceClickListener = this
        zenModePref?.onPreferenceClickListener = this
        familySpacePref?.onPreferenceClickListener = this
        childSpacePref?.onPreferenceClickListener = this

        screenTimePref?.summary =
            if (CommonUtils.isTablet()) getString(R.string.screen_time_summary_tablet) else
                getString(R.string.screen_time_summary)

        familySpacePref?.summary =
            if (CommonUtils.isTablet()) getString(R.string.entrance_summary_family_guard_pad) else getString(
                R.string.entrance_summary_family_guard
            )

        // Observers use viewLifecycleOwner so they are dropped with the view and added again on
        // recreation without stacking duplicates.
        viewModel.getUsageResultLive().observe(viewLifecycleOwner) {
            useTimePref?.setData(it)
        }

        viewModel.getPermissionGrantedLive().observe(viewLifecycleOwner) { dwbOpen ->
            if (dwbOpen) {
                useTimePref?.isVisible = true
                useTimeSwitchPref?.isVisible = false
                screenTimePref?.isEnabled = true
            } else {
                // Blanks the usage row with empty strings and an empty list before hiding it.
                useTimePref?.setData(UseTimeData("", "", emptyList()))
                useTimePref?.isVisible = false
                useTimeSwitchPref?.isVisible = true
                screenTimePref?.isEnabled = false
            }
        }
        // Gives the switch row the same view model the fragment observes.
        useTimeSwitchPref?.setViewModel(viewModel)

        updateVisibility()
    }

    override fun onResume() {
        super.onResume()
        Logger2.i(TAG, "PhoneUseTimeFragment ${this.hashCode()} onResume()")
        // Reload usage on the first resume, and afterwards only while dwb is open
        if (viewModel.getPermissionGrantedLive().value == true || !hasResumed) {
            viewModel.loadDayUsage()
            hasResumed = true
        }
    }

    override fun onPreferenceClick(p: Preference): Boolean {
        when (p) {
            useTimePref -> {
                ActivityRouter.openMainActivity(activity)
            }

            screenTimePref -> {
                ActivityRouter.openScreenLimit(activity)
            }

            zenModePref -> {
                ActivityRouter.launchFocusMode(context)
            }

            familySpacePref -> {
                ActivityRouter.jumpMelreLio(context)
            }

            childSpacePref -> {
                ActivityRouter.jumpChildrenSpace(context)
            }
        }
        // Returns true for every click, including preferences not matched above, so each click
        // counts as handled.
        return true
    }

    private fun observeDwbOpenClose() {
        Logger2.d(TAG, "listenDwbOpenClose:")
        LiveDataBus.getChannel<DwbStateEvent>("OpenCloseDwbEvent").observe(this) {
            onDwbOpenCloseChanged(it)
        }
    }

    /**
     * Events that are not DwbStateEvent are ignored. Unlike the permission observer, this does not
     * blank the usage row on close; it reloads usage in both states, and the usage observer then
     * refreshes the row.
     */
    private fun onDwbOpenCloseChanged(event: Any?) {
        if (event is DwbStateEvent) {
            if (event.isOpen) {
                Logger2.d(TAG, "listenDwbOpenClose: open")
                useTimePref?.isVisible = true
                useTimeSwitchPref?.isVisible = false
                screenTimePref?.isEnabled = true
            } else {
                Logger2.d(TAG, "listenDwbOpenClose: close")
                useTimePref?.isVisible = false
                useTimeSwitchPref?.isVisible = true
                screenTimePref?.isEnabled = false
            }

            viewModel.loadDayUsage()
        }
    }

    /**
     * Each entry row is shown only when its package check passes, and its title is then replaced
     * by that app's label. The children-space row additionally needs ConfigUtil.isUserSystem.
     */
    private fun updateVisibility() {
        val showFocus =
            PackageUtil.isSystemAppEnabled(context, "com.oneplus.brickmode")
        zenModePref?.isVisible = showFocus
        if (showFocus) {
            PackageUtil.getAppLabel(context, "com.oneplus.brickmode")
                .also { zenModePref?.title = it }
        }
        val showMelreLio =
            PackageUtil.isPackageInstalled2(context, "com.coloros.melrelio")
        familySpacePref?.isVisible = showMelreLio
        if (showMelreLio) {
            PackageUtil.getAppLabel(context, "com.coloros.melrelio")
                .also { familySpacePref?.title = it }
        }
        val showChildrenSpace = PackageUtil.isSystemAppEnabled(
            context, "com.coloros.childrenspace"
        ) && ConfigUtil.isUserSystem
        childSpacePref?.isVisible = showChildrenSpace
        if (showChildrenSpace) {
            PackageUtil.getAppLabel(context, "com.coloros.childrenspace")
                .also { childSpacePref?.title = it }
        }
        Logger2.d(
            TAG,
            "initAct: showFocus = $showFocus, showMelreLio = $showMelreLio, showChildrenSpace = $showChildrenSpace"
        )

        // The guard category is hidden only when both the family and child rows are hidden; the
        // focus row does not count. For example, with showFocus true and the other two false, the
        // category is still hidden. Nothing here sets it visible again.
        if (!showMelreLio && !showChildrenSpace) {
            guardCategory?.isVisible = false
        }
    }

    companion object {
        private const val TAG = "PhoneUseTimeFragment"
    }
}
