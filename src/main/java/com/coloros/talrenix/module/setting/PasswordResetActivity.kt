/*
 * Verifies the user's answer to their stored security question before letting them set a new
 * password. onCreate builds the toolbar and input and marks the window secure. It then loads the
 * question text, stored answer and question index in a coroutine and titles the screen, finishing
 * if the question or answer is empty. The confirm menu item compares the typed text with the
 * stored answer. A match opens PasswordSetActivity with status 2 under request code 1035, and
 * whatever happens there, this screen then finishes, returning RESULT_OK only on success.
 */
package com.coloros.talrenix.module.setting

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.Menu
import android.view.MenuItem
import android.view.WindowManager
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast

import androidx.lifecycle.lifecycleScope

import com.coloros.talrenix.TalreNixApp
import com.coloros.talrenix.R
import com.coloros.talrenix.base.BaseActivity
import com.coui.appcompat.toolbar.COUIToolbar
import com.google.android.material.appbar.AppBarLayout

import app.limit.AppUsageDBUtil
import password.ScreenLimitPassWordUtil
import app.binding.visibility.CommonUtils

import kotlinx.coroutines.launch

import log.Logger2

class PasswordResetActivity : BaseActivity() {

    private var titleView: TextView? = null
    private var passwordInput: EditText? = null
    private var safeIssue: String? = null
    /**
     * -2 means there is no stored index. It stays -2 when the setting is empty or not a number,
     * and updateTitle then shows the raw question text.
     */
    private var safeIssuePosition: Int = -2
    private var savedPassword: String? = null

    /**
     * Indexed by safeIssuePosition: a stored position of 3 shows string_safe_issue_choice_battery,
     * while 5 or more, or a negative value, falls back to safeIssue.
     */
    private val titleResIds = arrayOf(
        R.string.string_safe_issue_choice_problem,
        R.string.string_safe_issue_choice_applaud,
        R.string.string_safe_issue_choice_advice,
        R.string.string_safe_issue_choice_battery,
        R.string.string_safe_issue_choice_improve_cognition,
    )

    private fun updateTitle() {
        // Without both a question and an answer there is nothing to verify against, so the screen
        // closes before touching titleView.
        if (TextUtils.isEmpty(safeIssue) || TextUtils.isEmpty(savedPassword)) {
            finish()
            return
        }
        if (safeIssuePosition >= 0 && safeIssuePosition < titleResIds.size) {
            titleView!!.setText(titleResIds[safeIssuePosition])
        } else {
            titleView!!.text = safeIssue
        }
    }

    private fun launchPasswordSet(status: Int) {
        val intent = Intent(this, PasswordSetActivity::class.java)
        intent.putExtra("extra_set_status", status)
        startActivityForResult(intent, 1035)
    }

    private fun verifyPassword() {
        val input = passwordInput!!.text.toString()
        // The match is exact and case-sensitive, with no trimming. An empty entry is rejected
        // before any comparison.
        if (TextUtils.isEmpty(input) || input != savedPassword) {
            Toast.makeText(
                TalreNixApp.getAppContext(),
                getString(R.string.wrong_password_title),
                Toast.LENGTH_SHORT,
            ).show()
            return
        }
        launchPasswordSet(2)
    }

    private fun setupToolbar() {
        val toolbar = findViewById<COUIToolbar>(R.id.password_reset_toolbar)
        if (toolbar != null) {
            setSupportActionBar(toolbar)
            supportActionBar?.let { actionBar ->
                actionBar.setDisplayHomeAsUpEnabled(false)
                actionBar.setDisplayShowHomeEnabled(false)
                actionBar.setDisplayShowTitleEnabled(false)
                toolbar.setIsTitleCenterStyle(true)
            }
        }
        val statusBarView = CommonUtils.addStatusBarView(this, findViewById<AppBarLayout>(R.id.root_view), true)
        statusBarView.setBackgroundColor(attrColor)
        toolbar.setBackgroundColor(attrColor)
    }

    private fun initViews() {
        titleView = findViewById(R.id.title)
        passwordInput = findViewById(R.id.password_editor)
        passwordInput?.apply {
            isFocusable = true
            isFocusableInTouchMode = true
            requestFocus()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // finish runs for every result, so backing out of PasswordSetActivity also closes this
        // screen with the default canceled result.
        if (resultCode == RESULT_OK && requestCode == 1035) {
            setResult(RESULT_OK)
        }
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.password_reset_layout)
        setupToolbar()
        initViews()
        // FLAG_SECURE keeps the window out of screenshots and non-secure displays.
        // checkPasswordSafeIssue runs last because updateTitle dereferences titleView, which
        // initViews must already have set.
        window.addFlags(WindowManager.LayoutParams.FLAG_SECURE)
        checkPasswordSafeIssue()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.password_reset_menu, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(menuItem: MenuItem): Boolean {
        when (menuItem.itemId) {
            R.id.action_password_reset_confirm -> verifyPassword()
            R.id.action_password_reset_cancel -> finish()
        }
        // Both items still fall through to the default handling after their action.
        return super.onOptionsItemSelected(menuItem)
    }

    // 读取密保问题、答案及问题序号后刷新标题
    private fun checkPasswordSafeIssue() {
        // lifecycleScope ties the load to this activity's lifecycle, so the load is cancelled if
        // the activity is destroyed first.
        lifecycleScope.launch {
            safeIssue = AppUsageDBUtil.getSettingsValue2(
                this@PasswordResetActivity,
                "password_safe_issue",
            )
            savedPassword = ScreenLimitPassWordUtil.getPassWordIssueAnswer()
            val positionStr = AppUsageDBUtil.getSettingsValue2(
                this@PasswordResetActivity,
                "password_safe_issue_position",
            )
            if (!TextUtils.isEmpty(positionStr)) {
                try {
                    // A non-numeric value is logged and leaves the position at -2.
                    safeIssuePosition = positionStr.toInt()
                } catch (t: Throwable) {
                    Logger2.e("PasswordResetActivity", t)
                }
            }
            runOnUiThread { updateTitle() }
        }
    }

    companion object
}
