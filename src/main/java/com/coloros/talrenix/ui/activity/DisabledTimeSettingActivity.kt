/*
 * Hosts the disabled-time settings screen and chooses between two fragments by whether a guardian
 * record exists. NewDisabledTimeSettingsFragment is used when GuardDbHelper.getGuardInfo returns
 * null, and GuardedDisabledTimeSettingsFragment otherwise. onCreate makes this choice only on a
 * fresh start, because after recreation the fragment manager restores the current fragment.
 * onResume re-reads the record and adds the other fragment when the shown one no longer matches,
 * so a guardian added or removed elsewhere shows up on return.
 */
package com.coloros.talrenix.ui.activity

import android.os.Bundle
import android.view.View
import androidx.databinding.DataBindingUtil
import com.coloros.talrenix.R
import com.coloros.talrenix.base.CoroutineActivity
import com.coloros.talrenix.ui.fragment.GuardedDisabledTimeSettingsFragment
import app.databinding.ActivityMainBinding
import disabledtime.view.NewDisabledTimeSettingsFragment
import log.Logger2
import app.binding.visibility.ScreenUtils
import app.limit.GuardDbHelper

class DisabledTimeSettingActivity : CoroutineActivity() {
    private lateinit var binding: ActivityMainBinding

    /**
     * The transition is applied after every finish, including the one from the toolbar navigation
     * button.
     */
    override fun finish() {
        super.finish()
        ScreenUtils.applyMagicWindowTransition(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, R.layout.main_activity)
        // The callback colours the divider line and the toolbar with attrColor.
        initAppbar(
            binding.mainToolbar,
            binding.mainAppBarLayout,
            binding.dividerLine
        ) { divideLine ->
            divideLine?.setBackgroundColor(attrColor)
            binding.mainToolbar.setBackgroundColor(attrColor)
        }
        binding.mainToolbar.setNavigationOnClickListener(this::onNavigationClick)
        if (savedInstanceState == null) {
            if (GuardDbHelper.getGuardInfo(this) == null) {
                addFragment(R.id.frame_layout, NewDisabledTimeSettingsFragment::class.java, null, null)
            } else {
                addFragment(R.id.frame_layout,
                    GuardedDisabledTimeSettingsFragment::class.java, null, null)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The binding is released once the activity is destroyed.
        binding.unbind()
    }


    override fun onResume() {
        super.onResume()
        val haveGuardian = GuardDbHelper.getGuardInfo(this) != null
        val fragment = supportFragmentManager.findFragmentById(R.id.frame_layout)
        Logger2.g(TAG, "current fragment:${fragment}; have guarder:${haveGuardian}")
        // With no fragment in frame_layout there is nothing to compare. For example, if New is
        // shown and a guardian now exists, Guarded is added.
        if (fragment != null) {
            if (fragment is NewDisabledTimeSettingsFragment && haveGuardian) {
                addFragment(R.id.frame_layout,
                    GuardedDisabledTimeSettingsFragment::class.java, null, null)
            }
            if (fragment is GuardedDisabledTimeSettingsFragment && !haveGuardian) {
                addFragment(R.id.frame_layout,
                    NewDisabledTimeSettingsFragment::class.java, null, null)
            }
        }
    }

    private fun onNavigationClick(view: View?) {
        finish()
    }

    companion object {
        private const val TAG = "DisabledTimeSettingActivity"
    }
}
