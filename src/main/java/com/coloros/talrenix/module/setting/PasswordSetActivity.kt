/*
 * Runs the setup of a six-digit numeric password inside a secure, non-capturable window. A
 * PasswordSetFragment is shown first; showConfirmFragment stores the entered value in setPassword
 * and swaps in VerifyPasswordFragment, and onPasswordConfirmed then branches on the
 * "extra_set_status" intent extra. Status 1 or 2 shows a toast and finishes with RESULT_OK after
 * saving setPassword through ScreenLimitPassWordUtil. Status 0 first launches
 * PasswordResetMethodActivity and finishes that way only when it returns RESULT_OK. setPassword
 * and guardPassword survive activity recreation through the saved instance state.
 */
package com.coloros.talrenix.module.setting

import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.FragmentManager
import com.coloros.talrenix.TalreNixApp
import com.coloros.talrenix.R
import com.coloros.talrenix.base.BaseActivity
import com.coui.appcompat.lockview.COUINumericKeyboard
import com.coui.appcompat.toolbar.COUIToolbar
import com.google.android.material.appbar.AppBarLayout
import app.password.ui.PasswordSetFragment
import app.password.ui.VerifyPasswordFragment
import guard.GuardSwitchHelper
import password.ScreenLimitPassWordUtil
import app.statistics.UploadStatisticsHelper
import theme.ThemeColorHelper
import usage.ui.dpToPx
import app.binding.visibility.CommonUtils

class PasswordSetActivity : BaseActivity(), View.OnClickListener {
    private var titleView: TextView? = null
    private var subtitleView: TextView? = null
    private var keyboard: COUINumericKeyboard? = null

    // 密码长度，在initViews中设置
    private var passwordLength: Int = 0

    /**
     * Digits pressed since the last reset; onDigitInput increments it before checking bounds, so
     * it can pass passwordLength.
     */
    private var inputCount: Int = 0
    /**
     * Built while passwordLength is still 0, so it has no slots until initViews reallocates it
     * with six.
     */
    private var inputDigits: Array<String?> = arrayOfNulls(passwordLength)
    private var inputPassword: String? = null

    // 当前fragment的容器
    private var fragmentContainer: FrameLayout? = null
    private var fragmentManager: FragmentManager? = null
    private var setPassword: String = ""
    /**
     * Set only by switchToInputFragment and read back through getInputEnabled.
     */
    private var isInputEnabled = true
    // guard的密码
    private var guardPassword: String? = null
    /**
     * Read from the "extra_set_status" extra (default 0) and used by handleSetStatus to pick the
     * outcome.
     */
    private var setStatus: Int = 0
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Only a recreated activity restores the two passwords; a fresh launch keeps the defaults.
        if (savedInstanceState != null) {
            guardPassword = savedInstanceState.getString("guard_password")
            setPassword = savedInstanceState.getString("set_password") ?: ""
        }
        // Phones are locked to portrait; tablets and foldables may rotate.
        if (!CommonUtils.isTablet() && !CommonUtils.isFold()) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        // FLAG_SECURE keeps the window out of screenshots and screen recordings while a password
        // is typed.
        window.addFlags(WindowManager.LayoutParams.FLAG_SECURE)
        window.navigationBarColor = ThemeColorHelper.getThemeColor(this, R.attr.couiColorPrimaryNeutral)
        setContentView(R.layout.activity_password_set)
        initViews()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString("guard_password", guardPassword)
        outState.putString("set_password", setPassword)
    }

    private fun initViews() {
        val toolbar = findViewById<COUIToolbar>(R.id.toolbar)
        toolbar.setTitle(null)
        toolbar.navigationIcon = getDrawable(R.drawable.ic_nav_close)
        toolbar.setNavigationOnClickListener { finish() }
        CommonUtils.addStatusBarView(this, findViewById<AppBarLayout>(R.id.appbarlayout), false)
        setStatus = intent.getIntExtra("extra_set_status", 0)
        titleView = findViewById(R.id.password_set_title)
        subtitleView = findViewById(R.id.text_hint)
        keyboard = findViewById(R.id.keyboard)
        // 密码只可能为6位数
        passwordLength = 6
        keyboard?.requestFocus()
        // Non-null local copy of the field; this throws if the layout has no keyboard view.
        val keyboard = keyboard!!
        keyboard.setRightStyle(keyboard.g)
        keyboard.setOnClickItemListener(object : COUINumericKeyboard.OnClickItemListener {
            override fun a() {}
            // The override c forwards the number to onDigitInput, and b only resets the count.
            override fun c(number: Int) {
                onDigitInput(number)
            }

            override fun b() {
                resetInputCount()
            }
        })

        // Must run after passwordLength is set to 6, or the array would stay empty.
        inputDigits = arrayOfNulls(passwordLength)
        resetInputCount()

        titleView?.setText(R.string.ds_set_screen_lock_password)
        subtitleView?.setText(R.string.ds_set_screen_lock_password_desc)
        toolbar.setOnClickListener(this)
        fragmentContainer = findViewById<FrameLayout>(R.id.fragment_container)
        // The first fragment is added without animation and sets fragmentManager, which
        // showConfirmFragment depends on.
        showInputFragment()
        val divider: View = findViewById(R.id.divider)
        // Adds 18 dp of bottom padding to the divider under gesture navigation, and none
        // otherwise.
        if (isGestureNavigation()) {
            divider.setPadding(0, 0, 0, dpToPx(18))
        } else {
            divider.setPadding(0, 0, 0, 0)
        }
    }

    private fun showInputFragment() {
        val childFragment = PasswordSetFragment()
        fragmentManager = supportFragmentManager
        fragmentManager!!.beginTransaction()
                .replace(R.id.fragment_container, childFragment).commit()
    }

    /**
     * With length 6, press 1 fills slot 0, presses 2 to 5 fill slots 1 to 4, and press 6 fills
     * slot 5 and joins the slots, so 1,2,3,4,5,6 gives "123456". Later presses raise inputCount
     * past 6 and are ignored until resetInputCount.
     */
    fun onDigitInput(number: Int) {
        Log.e(TAG, "click mInputPsdNum=" + inputCount)
        inputCount++
        if (inputCount > passwordLength || inputCount <= 0) {
            return
        }
        val length = passwordLength
        if (1 == inputCount) {
            inputDigits[0] = number.toString() + ""
        } else if (inputCount > 1 && inputCount < length) {
            inputDigits[inputCount - 1] = number.toString() + ""
        } else if (inputCount == length) {
            inputDigits[length - 1] = number.toString() + ""
            val sb = StringBuilder()
            for (i in 0 until length) {
                sb.append(inputDigits[i])
            }
            inputPassword = sb.toString()
            Log.e(TAG, "mInput complete")
        }
    }

    override fun onClick(v: View) {
        if (v.id == R.id.toolbar) {
            finish()
        }
    }

    private fun resetInputCount() {
        inputCount = 0
    }

    /**
     * Only RESULT_OK for request 1020 acts; RESULT_CANCELED closes this screen without setting a
     * result, and other codes are ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (resultCode) {
            Activity.RESULT_OK -> {
                when (requestCode) {
                    REQ_CODE_RESET_GUARD_PASSWORD -> {
                        // Reached after PasswordResetMethodActivity succeeds: the guard is enabled
                        // before the password is saved and the activity finishes.
                        GuardSwitchHelper.setGuardEnabled(this, true)
                        Toast.makeText(TalreNixApp.getAppContext(), R.string.ds_guard_open_success, Toast.LENGTH_SHORT).show()
                        finishWithResult()
                    }

                }
            }

            Activity.RESULT_CANCELED -> {
                finish()
                return
            }
        }
    }

    /**
     * Uses the opening animations, while showConfirmFragment uses the closing ones.
     */
    fun switchToInputFragment(isForgetPassword: Boolean) {
        isInputEnabled = isForgetPassword
        val fragment = PasswordSetFragment()
        fragmentManager = supportFragmentManager
        fragmentManager!!.beginTransaction()
                .setCustomAnimations(R.anim.fragment_open_enter, R.anim.fragment_open_exit)
                .replace(R.id.fragment_container, fragment).commit()
    }

    /**
     * setPassword is stored before the swap so it is in place when the confirm step reads
     * getSetPassword. The safe calls skip the swap when fragmentManager has not been assigned.
     */
    fun showConfirmFragment(password: String) {
        setPassword = password
        val fragment = VerifyPasswordFragment()
        fragmentManager?.beginTransaction()
                ?.setCustomAnimations(R.anim.fragment_close_enter, R.anim.fragment_close_exit)
                ?.replace(R.id.fragment_container, fragment)?.commit()
    }

    /**
     * Records the success event, persists setPassword and returns RESULT_OK to the caller.
     */
    private fun finishWithResult() {
        UploadStatisticsHelper.uploadSetPwdSuccess(this)
        ScreenLimitPassWordUtil.savePassWord(setPassword)
        setResult(Activity.RESULT_OK)
        finish()
    }

    /**
     * Status 0 defers finishing to onActivityResult, 1 and 2 finish at once with different toasts,
     * and any other value does nothing.
     */
    private fun handleSetStatus() {
        when (setStatus) {
            0 -> PasswordResetMethodActivity.launch(this, REQ_CODE_RESET_GUARD_PASSWORD)

            1 -> {
                Toast.makeText(TalreNixApp.getAppContext(), R.string.ds_create_success, Toast.LENGTH_SHORT).show()
                finishWithResult()
            }

            2 -> {
                Toast.makeText(TalreNixApp.getAppContext(), R.string.ds_reset_success,
                        Toast.LENGTH_SHORT).show()
                finishWithResult()
            }
        }

    }

    /**
     * 存储设置的密码
     */
    fun onPasswordConfirmed(password: String) {
        // 保存密码
        guardPassword = password
        // The value saved later is setPassword from showConfirmFragment, while this argument stays
        // in guardPassword for instance state.
        handleSetStatus()
    }

    fun getSetPassword(): String {
        return setPassword
    }

    fun getInputEnabled(): Boolean {
        return isInputEnabled
    }

    fun getSetStatus(): Int {
        return setStatus
    }

    companion object {
        private const val TAG = "GuardPasswordSetA"
        /**
         * Matched in onActivityResult to recognise the return from PasswordResetMethodActivity.
         */
        private const val REQ_CODE_RESET_GUARD_PASSWORD = 1020
    }
}
