/*
 * Opens the screen-limit page. It sets up the shared main_activity layout with a toolbar titled
 * app_limit_title whose navigation button finishes the activity, then places ScreenLimitFragment
 * in frame_layout.
 */
package com.coloros.talrenix.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.databinding.DataBindingUtil
import com.coloros.talrenix.R
import com.coloros.talrenix.base.BaseActivity
import app.databinding.ActivityMainBinding
import app.limit.ui.ScreenLimitFragment

class ScreenLimitActivity : BaseActivity() {
    private lateinit var binding: ActivityMainBinding

    companion object {
        /**
         * A null context is ignored and nothing is started.
         */
        fun startActivity(context: Context?) {
            context?.startActivity(Intent(context, ScreenLimitActivity::class.java))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, R.layout.main_activity)
        val mToolbar = binding.mainToolbar
        initAppbar(binding.mainToolbar,
            binding.mainAppBarLayout,
            binding.dividerLine) {
            it?.setBackgroundColor(attrColor)
        }

        binding.mainToolbar.setBackgroundColor(attrColor)
        mToolbar.title = getString(R.string.app_limit_title)
        mToolbar.setIsTitleCenterStyle(false)
        mToolbar.setNavigationOnClickListener(this::onNavigationClick)

        // Replaced on every onCreate, including after recreation, and committed at once. Allowing
        // state loss means the commit is not rejected when state has already been saved.
        supportFragmentManager.beginTransaction()
            .replace(R.id.frame_layout, ScreenLimitFragment())
            .commitNowAllowingStateLoss()
    }
    private fun onNavigationClick(view: View?) {
        finish()
    }
}
