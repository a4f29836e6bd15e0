/*
 * Shows a six-digit PIN screen that checks the entry against the stored screen-limit password and
 * reports the outcome to the activity that started it. Digits from the numeric keyboard build up
 * in mInputDigits and mInputCount until the sixth digit triggers verifyPassword. A match returns
 * RESULT_OK with the incoming "app_usage" extra. A mismatch marks the lock as failed and shows the
 * forget-password link. That link opens a list dialog and then an answer dialog, and a correct
 * safety answer opens PasswordSetActivity with request 1035. That activity's RESULT_OK closes this
 * screen.
 */
package com.coloros.talrenix.module.setting

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.view.WindowManager
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import app.dialog.BottomWarningDialogBuilder
import log.Logger2
import app.statistics.UploadStatisticsHelper
import app.limit.AppUsageDBUtil
import app.limit.GuardDbHelper
import theme.ThemeColorHelper
import app.binding.visibility.ResponsiveUiBinder
import app.binding.visibility.CommonUtils
import password.ScreenLimitPassWordUtil
import usage.ui.dpToPx
import com.coloros.talrenix.TalreNixApp
import com.coloros.talrenix.R
import com.coloros.talrenix.base.BaseActivity
import com.coloros.talrenix.module.main.model.entity.AppUsage
import com.coui.appcompat.edittext.COUIInputView
import com.coui.appcompat.lockview.COUINumericKeyboard
import com.coui.appcompat.lockview.COUISimpleLock
import com.coui.appcompat.toolbar.COUIToolbar
import com.coui.responsiveui.config.ResponsiveUIConfig
import com.coui.responsiveui.config.UIConfig
import com.google.android.material.appbar.AppBarLayout
import kotlinx.coroutines.launch

class PasswordVerifyActivity : BaseActivity(), View.OnClickListener {

    private var mForgetPasswordView: TextView? = null
    private var mMessageDialog: AlertDialog? = null

    private var mSafeIssueQuestion: String? = null
    private var mSaveSafeIssueAnswer: String? = null
    private var mSafeIssuePosition: Int = -2

    private var mSubtitleView: TextView? = null
    private var mSimpleLock: COUISimpleLock? = null
    private var mNumericKeyboard: COUINumericKeyboard? = null
    private var mSetPassWordDialog: AlertDialog? = null
    private var mInputCount: Int = 0
    /**
     * One slot per digit; slots are overwritten by position rather than cleared, so a reset count
     * is enough to start a fresh entry.
     */
    private var mInputDigits = arrayOfNulls<String>(6)
    private var mFinalInputString: String? = null
    /**
     * Order matters: a stored "password_safe_issue_position" from 0 to 4 indexes this array to
     * pick the localized question text.
     */
    private val messageIds = arrayOf(
        R.string.string_safe_issue_choice_problem,
        R.string.string_safe_issue_choice_applaud,
        R.string.string_safe_issue_choice_advice,
        R.string.string_safe_issue_choice_battery,
        R.string.string_safe_issue_choice_improve_cognition
    )

    @Suppress("DEPRECATION")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        // FLAG_SECURE keeps the PIN screen out of screenshots, screen recordings and the
        // recent-apps thumbnail.
        window.addFlags(WindowManager.LayoutParams.FLAG_SECURE)
        // Phones are locked to portrait; tablets and foldables keep free rotation so their
        // responsive margins can apply.
        if (!CommonUtils.isTablet() && !CommonUtils.isFold()) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        }
        setContentView(R.layout.main_verify_password_activity)
        window.navigationBarColor = ThemeColorHelper.getThemeColor(
            this, R.attr.couiColorBackground
        )
        initViews()
    }

    @Suppress("DEPRECATION")
    companion object {
        private const val TAG = "ApplyExtendVerityGPWA"

        /**
         * Returns true when the caller may proceed without a PIN. If there is no guard info but a
         * password is set, it starts this activity with request 1024 and returns false, and the
         * caller must wait for onActivityResult. Example: guard info null and password set gives
         * false plus a launch; guard info present gives true regardless of password.
         */
        fun needsVerification(activity: Activity): Boolean {
            val result = GuardDbHelper.getGuardInfo(TalreNixApp.getAppContext())
            val password = ScreenLimitPassWordUtil.getPassWord()
            if (result == null && !TextUtils.isEmpty(password)) {
                val intent = Intent(activity, PasswordVerifyActivity::class.java)
                activity.startActivityForResult(intent, 1024)
                return false
            }
            return true
        }
    }

    private fun initViews() {
        val toolbar = findViewById<COUIToolbar>(R.id.toolbar)
        toolbar.title = null
        toolbar.setNavigationIcon(R.drawable.coui_back_arrow)
        toolbar.setOnClickListener(this)
        val appBarLayout = findViewById<AppBarLayout>(R.id.app_bar_layout)
        CommonUtils.addStatusBarView(this, appBarLayout, false)
        mSubtitleView = findViewById<TextView>(R.id.subtitle)
        mSubtitleView?.setText(R.string.main_user_setting_title)
        mSimpleLock = findViewById<COUISimpleLock>(R.id.simpleLock)
        // The digit count the lock view shows must match the six slots that onNumberInput fills.
        mSimpleLock?.setSimpleLockType(1)

        mNumericKeyboard = findViewById<COUINumericKeyboard>(R.id.numberKeyboard)
        mNumericKeyboard?.requestFocus()

        mForgetPasswordView = findViewById<TextView>(R.id.fogget_pass_word)
        mForgetPasswordView?.setOnClickListener(this)

        initKeyboard()

        mInputDigits = arrayOfNulls(6)
        resetInputCount()

        // Posted so the margins are set after the views are attached. On foldables the observer
        // reapplies them each time the fold status changes.
        mForgetPasswordView?.post { applyResponsiveMargins() }
        if (CommonUtils.isFold()) {
            ResponsiveUIConfig.getDefault(this).uiStatus.observe(this, Observer {
                applyResponsiveMargins()
            })
        }
    }

    private fun applyResponsiveMargins() {
        val uiStatus = ResponsiveUIConfig.getDefault(this@PasswordVerifyActivity).uiStatus.value
        if (uiStatus != null) {
            ResponsiveUiBinder.applyUiStatus(mNumericKeyboard, uiStatus)
        }
        // A null status also counts as normal mode, so an unfolded-style layout is used until the
        // status is known.
        val isLockFoldNormalMode = uiStatus != UIConfig.Status.FOLD
        val title = findViewById<View>(R.id.title)
        val fingerprint = findViewById<View>(R.id.fingerprint_verify)
        val subtitle = findViewById<View>(R.id.subtitle)
        val tipsLayout = findViewById<View>(R.id.tips_layout)
        val keyboardLayout = findViewById<View>(R.id.keyboard_layout)
        // Three margin sets are used, in this priority: a foldable not in FOLD status, then large
        // display density, then the default spacing.
        if (CommonUtils.isFold() && isLockFoldNormalMode) {
            ResponsiveUiBinder.setMargin(title, 0)
            ResponsiveUiBinder.setMargin(fingerprint, 24.dpToPx())
            ResponsiveUiBinder.setMargin(subtitle, 24.dpToPx())
            ResponsiveUiBinder.setMargin(tipsLayout, 4.dpToPx())
            ResponsiveUiBinder.setMargin(keyboardLayout, 36.dpToPx())
        } else if (isLargeDensity()) {
            ResponsiveUiBinder.setMargin(title, 24.dpToPx())
            ResponsiveUiBinder.setMargin(fingerprint, 36.dpToPx())
            ResponsiveUiBinder.setMargin(keyboardLayout, 36.dpToPx())
            ResponsiveUiBinder.setMargin(subtitle, 42.dpToPx())
            ResponsiveUiBinder.setMargin(tipsLayout, 18.dpToPx())
        } else {
            ResponsiveUiBinder.setMargin(title, 32.dpToPx())
            ResponsiveUiBinder.setMargin(fingerprint, 48.dpToPx())
            ResponsiveUiBinder.setMargin(keyboardLayout, 48.dpToPx())
            ResponsiveUiBinder.setMargin(subtitle, 52.dpToPx())
            ResponsiveUiBinder.setMargin(tipsLayout, 18.dpToPx())
        }
    }

    fun onNumberInput(number: Int) {
        // The count rises before the range check, so presses after the sixth digit are ignored
        // until resetInputCount sets it back to 0.
        mInputCount++
        if (mInputCount > 6 || mInputCount <= 0) {
            return
        }
        mSimpleLock?.setOneCode(number)
        when {
            // Each digit goes into slot mInputCount - 1. Example: the third press has count 3 and
            // lands in index 2.
            1 == mInputCount -> mInputDigits[0] = number.toString()

            mInputCount > 1 && mInputCount < 6 -> mInputDigits[mInputCount - 1] = number.toString()

            // The sixth press fills index 5, joins all six slots in order, and verifies the string
            // at once; no confirm key is needed.
            mInputCount == 6 -> {
                mInputDigits[5] = number.toString()
                val res = StringBuilder()
                for (i in 0 until 6) {
                    res.append(mInputDigits[i])
                }
                mFinalInputString = res.toString()
                Logger2.debug(TAG, "click mFinalInputString complete")
                verifyPassword(mFinalInputString ?: "")
            }
        }
    }

    private fun verifyPassword(password: String?) {
        // A null stored password never equals the non-null input, so verification fails when no
        // password exists.
        if (ScreenLimitPassWordUtil.getPassWord() == password) {
            // The incoming "app_usage" parcel is passed back unchanged so the caller knows which
            // app the approval was for.
            val usage = intent.getParcelableExtra<AppUsage>("app_usage")
            val result = Intent()
            result.putExtra("app_usage", usage)
            setResult(Activity.RESULT_OK, result)
            finish()
        } else {
            mForgetPasswordView?.setVisibility(View.VISIBLE)
            mSimpleLock?.setAllCode(true)
            mSimpleLock?.setFailed(true)
            // Clearing the count after a failure lets the next digit start again at index 0.
            resetInputCount()
        }
    }

    private fun resetInputCount() {
        mSimpleLock?.setClearAll(true)
        mInputCount = 0
    }

    override fun finish() {
        // The flag is read before super.finish. The exit animation is applied right after finish
        // so it replaces the default transition.
        val exitAnim = intent.getBooleanExtra("KEY_NO_EXIT_ANIMATION", false)
        // Open dialogs are dismissed before the activity finishes so their windows do not outlive
        // it.
        if (mSetPassWordDialog != null) {
            mSetPassWordDialog?.dismiss()
        }
        if (mMessageDialog != null) {
            mMessageDialog?.dismiss()
        }
        super.finish()
        if (exitAnim) {
            overridePendingTransition(R.anim.exit_fade_in, R.anim.exit_fade_out)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                // Only RESULT_OK from PasswordSetActivity (request 1035) closes this screen, after
                // reporting statistic 4; other results keep the PIN screen open.
                1035 -> {
                    UploadStatisticsHelper.uploadPlaceholder(this, 4)
                    finish()
                }
            }
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.fogget_pass_word -> {
                handleForgetPassword()
            }

            // The whole toolbar is the click target, not only the navigation icon, and it always
            // reports RESULT_CANCELED.
            R.id.toolbar -> {
                setResult(RESULT_CANCELED)
                finish()
            }
        }
    }

    private fun handleForgetPassword() {
        // Loads the safety question, its saved answer and the question position into fields. They
        // are read later, when the answer dialog is built and confirmed.
        lifecycleScope.launch {
            val question = AppUsageDBUtil.getSettingsValue2(
                this@PasswordVerifyActivity,
                "password_safe_issue"
            )
            mSafeIssueQuestion = question

            val answer = ScreenLimitPassWordUtil.getPassWordIssueAnswer()
            mSaveSafeIssueAnswer = answer

            val positionValue = AppUsageDBUtil.getSettingsValue2(
                this@PasswordVerifyActivity,
                "password_safe_issue_position"
            )
            // An empty or unparsable position leaves mSafeIssuePosition at its previous value,
            // which is -2 unless set earlier. The free-text question is then used.
            if (!TextUtils.isEmpty(positionValue)) {
                try {
                    mSafeIssuePosition = Integer.parseInt(positionValue)
                } catch (e: Throwable) {
                    Logger2.error(TAG, e)
                }
            }
        }
        showMessageDialog()
    }

    // Clears the error state of the answer input once its text is emptied.
    private class ClearErrorWatcher(private val view: View) : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        }

        override fun afterTextChanged(s: Editable?) {
            // The cast holds because configureInputDialog attaches this watcher only to a
            // COUIInputView.
            if (s == null || s.length == 0) {
                (view as COUIInputView).editText.setErrorState(false)
                view.setEnableError(false)
            }
        }

    }

    private fun configureInputDialog(dialog: AlertDialog) {
        // A plain EditText only gets focus; a COUIInputView also gets the watcher that clears its
        // error once the field is emptied.
        val input = dialog.findViewById<View>(R.id.dialog_edit_text)
        if (input is EditText) {
            input.focusEditText()
        } else if (input is COUIInputView) {
            val inputView = input as COUIInputView
            val inputEditText = inputView.editText
            inputEditText.focusEditText()
            inputEditText.addTextChangedListener(ClearErrorWatcher(inputView))
        }
        // Forces the soft keyboard open so the answer can be typed without tapping the field
        // first.
        dialog.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)
    }

    private fun EditText.focusEditText() {
        isFocusable = true
        requestFocus()
    }


    private fun showPasswordDialog(message: String?) {
        val builder = BottomWarningDialogBuilder(this, R.style.BottomWarningAlertDialog)
        builder.setTitleRes(R.string.main_set_password_safe_title)
        if (message != null) {
            builder.setMessage(message)
        }
        builder.setNeutralButtonRes(R.string.common_cancel_button, null)
        // Tapping the neutral button closes the dialog through its null listener.
        builder.setPositiveButtonRes(
            R.string.main_confirm
        ) { dialog, which -> onPasswordDialogCancel(this, dialog, which) }
        mSetPassWordDialog = builder.show()

        // The click listener is set on the button itself so a wrong answer keeps the dialog open.
        mSetPassWordDialog?.getButton(DialogInterface.BUTTON_POSITIVE)?.setOnClickListener { view ->
            onPasswordDialogConfirm(this, view)
        }
        // Must run after builder.show(), because findViewById on the dialog only finds its input
        // view once the dialog has been shown.
        mSetPassWordDialog?.let { dialog ->
            configureInputDialog(dialog)
        }
    }

    private fun showMessageDialog() {
        val builder = BottomWarningDialogBuilder(this, R.style.BottomWarningListDialog)
        // Tapping any item goes to the same handler, which builds the answer dialog from the
        // stored question.
        builder.setItemsRes(
            R.array.main_set_password_safe_question_array
        ) { dialog, which -> onMessageDialogConfirm(this, dialog, which) }
        builder.setPositiveButtonRes(
            R.string.main_confirm
        ) { dialog, which -> onMessageDialogCancel(dialog, which) }
        mMessageDialog = builder.show()
    }

    private fun startPasswordSet(status: Int) {
        val intent = Intent(this, PasswordSetActivity::class.java)
        intent.putExtra("extra_set_status", status)
        // Status 2 is passed to PasswordSetActivity, and its result comes back under request 1035
        // in onActivityResult.
        startActivityForResult(intent, 1035)
    }

    private fun handleSafeIssueAnswer(input: String?) {
        Logger2.info(
            TAG,
            "handleSafeIssueComplete"
        )
        // A wrong answer leaves the dialog open with an error under the field. A match moves on to
        // password reset, closes the dialog, hides the link and hides the keyboard.
        if (input != mSaveSafeIssueAnswer) {
            val safeIssueAnswerInput =
                mSetPassWordDialog?.findViewById<COUIInputView>(R.id.dialog_edit_text)
            safeIssueAnswerInput?.setEnableError(true)
            safeIssueAnswerInput?.showError(getString(R.string.main_input_error))
        } else {
            startPasswordSet(2)
            mSetPassWordDialog?.dismiss()
            mForgetPasswordView?.setVisibility(View.INVISIBLE)
            window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)
        }
    }

    private fun initKeyboard() {
        mNumericKeyboard?.apply {
            // The a override does nothing, b clears the whole entry rather than one digit, and c
            // forwards each pressed digit to onNumberInput.
            setRightStyle(g)
            setOnClickItemListener(object : COUINumericKeyboard.OnClickItemListener {
                override fun a() {
                }

                override fun b() {
                    resetInputCount()
                }

                override fun c(number: Int) {
                    onNumberInput(number)
                }
            })
        }

        // Every focus direction points back to the keyboard, so key or D-pad navigation cannot
        // move focus off it.
        mNumericKeyboard?.apply {
            isFocusable = true
            isFocusedByDefault = true
            requestFocus()
            setNextFocusUpId(R.id.numberKeyboard)
            setNextFocusDownId(R.id.numberKeyboard)
            setNextFocusLeftId(R.id.numberKeyboard)
            setNextFocusRightId(R.id.numberKeyboard)
            setNextFocusForwardId(R.id.numberKeyboard)
        }
    }

    private fun onPasswordDialogConfirm(ctx: PasswordVerifyActivity, view: View) {
        val safeIssueAnswerInput =
            ctx.mSetPassWordDialog?.findViewById<COUIInputView>(R.id.dialog_edit_text)
        val safeIssueAnswer = safeIssueAnswerInput?.editText?.text
        val answerSafeIssue = safeIssueAnswer.toString()
        // An empty answer is ignored silently; only a non-empty answer is compared with the saved
        // one.
        if (answerSafeIssue.isNotEmpty()) {
            safeIssueAnswerInput?.setEnableError(true)
            ctx.handleSafeIssueAnswer(answerSafeIssue)
        }
    }

    private fun onPasswordDialogCancel(ctx: PasswordVerifyActivity, dialog: DialogInterface, which: Int) {
        dialog.dismiss()
        ctx.window?.setSoftInputMode(
            WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
        )
    }

    private fun onMessageDialogConfirm(ctx: PasswordVerifyActivity, dialog: DialogInterface, which: Int) {
        dialog.dismiss()
        // A position within the array picks the localized built-in question. Otherwise the stored
        // free-text question is shown, or an empty message if none was loaded.
        if (ctx.mSafeIssuePosition >= 0 && ctx.mSafeIssuePosition < ctx.messageIds.size) {
            val id = ctx.messageIds[ctx.mSafeIssuePosition]
            ctx.showPasswordDialog(ctx.getString(id))
        } else {
            val id = ctx.mSafeIssueQuestion
            ctx.showPasswordDialog(id.orEmpty())
        }
    }

    /**
     * Used by the list dialog's positive button, which only closes the list without choosing a
     * question.
     */
    private fun onMessageDialogCancel(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
    }

}
