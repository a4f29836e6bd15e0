/*
 * Hosts SafeIssueFragment as the whole screen, replacing whatever is in fragment_container on
 * creation. The companion launch helper starts this activity for a result with the caller's
 * request code.
 */
package com.coloros.talrenix.module.setting

import android.app.Activity
import android.content.Intent
import android.os.Bundle

import com.coloros.talrenix.R
import com.coloros.talrenix.base.BaseActivity

import melrelio.ui.SafeIssueFragment

class PasswordResetMethodActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.fragment_container)
        supportFragmentManager.beginTransaction()
            .replace(R.id.fragment_container, SafeIssueFragment())
            .commit()
    }

    companion object {
        /**
         * 以给定的 requestCode 启动本页面。
         */
        fun launch(activity: Activity?, requestCode: Int) {
            // A null activity is ignored and nothing is started.
            if (activity != null) {
                activity.startActivityForResult(
                    Intent(activity, PasswordResetMethodActivity::class.java),
                    requestCode
                )
            }
        }
    }
}
