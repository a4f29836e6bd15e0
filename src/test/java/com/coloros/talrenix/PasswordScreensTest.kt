/*
 * Walks the password screens under Robolectric by building each activity from the intent its
 * caller sends, pressing the number pad's child views, and handing results back with
 * receiveResult, because Robolectric only records started activities rather than running them. The
 * stored state lives in ScreenLimitPassWordUtil and in the settings keys password_safe_issue and
 * password_safe_issue_position; storeQuestion seeds these so later screens read the same question.
 * CHOICES maps a stored position to the string resource of its preset question, and the tests
 * compare shown text against it. Every key press and dialog step is followed by idling the main
 * looper.
 */
package com.coloros.talrenix

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.preference.PreferenceFragmentCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import app.limit.AppUsageDBUtil
import app.password.ui.PasswordSetFragment
import app.password.ui.VerifyPasswordFragment
import app.passwordsetting.PasswordTipsDialog
import com.coloros.talrenix.module.main.model.entity.AppUsage
import com.coloros.talrenix.module.setting.ChoiceSafeIssueActivity
import com.coloros.talrenix.module.setting.PasswordResetActivity
import com.coloros.talrenix.module.setting.PasswordResetMethodActivity
import com.coloros.talrenix.module.setting.PasswordSetActivity
import com.coloros.talrenix.module.setting.PasswordVerifyActivity
import com.coloros.talrenix.widget.preference.EditTextLinePreference
import com.coui.appcompat.edittext.COUIInputView
import com.coui.appcompat.lockview.COUINumericKeyboard
import com.coui.appcompat.lockview.COUISimpleLock
import keystore.AndroidKeyStoreProvider
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import password.ScreenLimitPassWordUtil

/** The password screens: set (with its security question), verify, forgot, reset. */
@RunWith(RobolectricTestRunner::class)
class PasswordScreensTest {
    /**
     * getApplicationContext is cast to TalreNixApp, so the test fails at once if the test
     * application is another class.
     */
    private val app = ApplicationProvider.getApplicationContext<TalreNixApp>()

    @Before
    fun deviceKeyStore() {
        // Installed before each test, ahead of every activity and password call in it.
        AndroidKeyStoreProvider.install()
        // HIDE_OVERLAY_WINDOWS is a normal permission: granted at install as the manifest asks
        shadowOf(app).grantPermissions(android.Manifest.permission.HIDE_OVERLAY_WINDOWS)
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Presses the digit keys of the number pad (keys 1..9, left, 0, right). */
    private fun type(keyboard: COUINumericKeyboard, digits: String) {
        // Maps each character to a key index: '1'..'9' become children 0..8 and '0' becomes child
        // 10, so child 9, the left key, is never pressed. For "135790" the keys are 0, 2, 4, 6, 8
        // and 10.
        for (d in digits) {
            val n = d - '0'
            keyboard.getChildAt(if (n == 0) 10 else n - 1).performClick()
        }
        // The looper is idled once after the last digit, so the screen's reaction to the full
        // entry has run before the caller asserts.
        idle()
    }

    /**
     * Seeds what a finished setup leaves behind: the question text resolved from
     * CHOICES[position], the position as a decimal string, and the answer; a position outside 0..4
     * throws from the array.
     */
    private fun storeQuestion(position: Int, answer: String) {
        AppUsageDBUtil.setSettingsValue2(app, "password_safe_issue", app.getString(CHOICES[position]))
        AppUsageDBUtil.setSettingsValue2(app, "password_safe_issue_position", position.toString())
        ScreenLimitPassWordUtil.savePassWordIssueAnswer(answer)
    }

    @Test
    fun newPasswordIsEnteredTwiceThenAQuestionIsAnswered() {
        // ScreenLimitFragment's password switch turned on
        val setIntent = Intent(app, PasswordSetActivity::class.java).putExtra("extra_set_status", 0)
        // The tests build the set screen with extra_set_status 0; the forgot-password path below
        // expects 2.
        val set = Robolectric.buildActivity(PasswordSetActivity::class.java, setIntent).setup().get()
        val keyboard = set.findViewById<COUINumericKeyboard>(R.id.keyboard)
        type(keyboard, "135790")
        // Six digits complete the first entry, and the container then holds the confirm step.
        assertTrue(set.supportFragmentManager.findFragmentById(R.id.fragment_container) is VerifyPasswordFragment)
        // a different second entry is refused and the first step asks again
        type(keyboard, "135791")
        // A mismatched second entry puts PasswordSetFragment back into the container with its
        // error view shown.
        val again = set.supportFragmentManager.findFragmentById(R.id.fragment_container)
        assertTrue(again is PasswordSetFragment)
        assertEquals(View.VISIBLE, again!!.requireView().findViewById<View>(R.id.error_view).visibility)
        type(keyboard, "135790")
        // Two equal entries complete the set step, which then starts the reset-method screen for a
        // result instead of finishing.
        type(keyboard, "135790")
        val method = shadowOf(set).nextStartedActivityForResult
        assertEquals(PasswordResetMethodActivity::class.java.name, method.intent.component!!.className)
        // The set screen must use this request code for the question page.
        assertEquals(1020, method.requestCode)

        // the security question: chosen from the list, then answered
        val methodActivity = Robolectric.buildActivity(PasswordResetMethodActivity::class.java, method.intent).setup().get()
        // Built from the recorded intent, so the question page gets the extras the set screen
        // sent.
        idle()
        val fragment = methodActivity.supportFragmentManager.findFragmentById(R.id.fragment_container) as PreferenceFragmentCompat
        fragment.findPreference<androidx.preference.Preference>("key_safe_issue_title")!!.performClick()
        val chooser = shadowOf(methodActivity).nextStartedActivityForResult
        // The question page must use this request code for the chooser.
        assertEquals(1028, chooser.requestCode)
        val choice = Robolectric.buildActivity(ChoiceSafeIssueActivity::class.java, chooser.intent).setup().get()
        val list = choice.findViewById<RecyclerView>(R.id.list)
        // The list has no parent layout pass here, so it is measured and laid out by hand at
        // 1000×2000; without a layout the RecyclerView has created no view holders to look up.
        list.measure(0, 0); list.layout(0, 0, 1000, 2000)
        // Position 2 is picked, which the end of the test checks as CHOICES[2] and the stored
        // position "2".
        list.findViewHolderForAdapterPosition(2)!!.itemView.performClick()
        assertTrue(choice.isFinishing)
        val chosen = shadowOf(choice)
        // The chooser's own result code and intent are forwarded to the question page.
        shadowOf(methodActivity).receiveResult(chooser.intent, chosen.resultCode, chosen.resultIntent)
        val answerPref = fragment.findPreference<EditTextLinePreference>("key_safe_issue_answer_input")!!
        answerPref.editText!!.setText("Lisbon")
        // Save must finish the question page with RESULT_OK.
        shadowOf(methodActivity).clickMenuItem(R.id.save)
        assertTrue(methodActivity.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(methodActivity).resultCode)

        // Data is null; the set screen must still finish with RESULT_OK and store the password
        // entered earlier.
        shadowOf(set).receiveResult(method.intent, Activity.RESULT_OK, null)
        assertTrue(set.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(set).resultCode)
        assertEquals("135790", ScreenLimitPassWordUtil.getPassWord())
        assertTrue(guard.GuardSwitchHelper.isGuardEnabled(app))
        assertEquals(app.getString(CHOICES[2]), AppUsageDBUtil.getSettingsValue2(app, "password_safe_issue"))
        assertEquals("2", AppUsageDBUtil.getSettingsValue2(app, "password_safe_issue_position"))
        // getPassWordIssueAnswer is called inside runBlocking.
        assertEquals("Lisbon", runBlocking { ScreenLimitPassWordUtil.getPassWordIssueAnswer() })
    }

    @Test
    fun theEnteredPasswordIsStoredWhenTheScreenWasMadeAgainMeanwhile() {
        val setIntent = Intent(app, PasswordSetActivity::class.java).putExtra("extra_set_status", 0)
        val controller = Robolectric.buildActivity(PasswordSetActivity::class.java, setIntent).setup()
        val keyboard = controller.get().findViewById<COUINumericKeyboard>(R.id.keyboard)
        type(keyboard, "246802")
        type(keyboard, "246802")
        val method = shadowOf(controller.get()).nextStartedActivityForResult
        // a theme change while the question page shows makes the screen again
        val set = controller.recreate().get()
        // The result reaches the recreated instance, which never saw the typing; the stored
        // password shows the entered digits survived recreate().
        shadowOf(set).receiveResult(method.intent, Activity.RESULT_OK, null)
        assertEquals("246802", ScreenLimitPassWordUtil.getPassWord())
    }

    @Test
    fun verifyReturnsOkOnTheRightPasswordAndStaysOnAWrongOne() {
        ScreenLimitPassWordUtil.savePassWord("246810")
        val usage = AppUsage().apply { packageName = "com.example.game" }
        // The AppUsage is put in as a Parcelable extra and must come back in the result with the
        // same package name.
        val intent = Intent(app, PasswordVerifyActivity::class.java).putExtra("app_usage", usage)
        val verify = Robolectric.buildActivity(PasswordVerifyActivity::class.java, intent).setup().get()
        val keyboard = verify.findViewById<COUINumericKeyboard>(R.id.numberKeyboard)

        // One digit off the saved "246810": the screen stays open, the lock shows failure and the
        // forgot link appears.
        type(keyboard, "246811")
        assertFalse(verify.isFinishing)
        assertTrue(verify.findViewById<COUISimpleLock>(R.id.simpleLock).isFailed)
        assertEquals(View.VISIBLE, verify.findViewById<View>(R.id.fogget_pass_word).visibility)

        type(keyboard, "246810")
        assertTrue(verify.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(verify).resultCode)
        // getParcelableExtra reads the AppUsage back out of the result intent.
        val back = shadowOf(verify).resultIntent.getParcelableExtra<AppUsage>("app_usage")
        assertEquals("com.example.game", back!!.packageName)
    }

    @Test
    fun forgotPasswordAsksTheQuestionAndARightAnswerSetsANewPassword() {
        ScreenLimitPassWordUtil.savePassWord("246810")
        // Seeds question position 1 with the answer "Blue".
        storeQuestion(1, "Blue")
        val verify = Robolectric.buildActivity(PasswordVerifyActivity::class.java,
            Intent(app, PasswordVerifyActivity::class.java)).setup().get()
        // A wrong password first, so the forgot link is there to press.
        type(verify.findViewById(R.id.numberKeyboard), "000000")
        verify.findViewById<View>(R.id.fogget_pass_word).performClick()
        idle()
        val questions = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(questions.isShowing)
        // performItemClick with a null view picks the list dialog's first entry.
        questions.listView.performItemClick(null, 0, 0)
        idle()
        val answerDialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(answerDialog.isShowing)
        val input = answerDialog.findViewById<COUIInputView>(R.id.dialog_edit_text)!!

        // A wrong answer keeps the dialog open, shows main_input_error on the input and starts
        // nothing.
        input.editText.setText("Red")
        answerDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        assertTrue(answerDialog.isShowing)
        assertEquals(app.getString(R.string.main_input_error), input.errorText.toString())
        assertEquals(null, shadowOf(verify).nextStartedActivityForResult)

        input.editText.setText("Blue")
        answerDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // The right answer closes the dialog and starts PasswordSetActivity for a result.
        assertFalse(answerDialog.isShowing)
        val reset = shadowOf(verify).nextStartedActivityForResult
        assertEquals(PasswordSetActivity::class.java.name, reset.intent.component!!.className)
        // The set screen opened from here must be sent extra_set_status 2.
        assertEquals(2, reset.intent.getIntExtra("extra_set_status", -1))
        shadowOf(verify).receiveResult(reset.intent, Activity.RESULT_OK, null)
        // RESULT_OK from the set screen finishes the verify screen.
        assertTrue(verify.isFinishing)
    }

    @Test
    fun theStoredPositionGivesTheSameQuestionOnEveryScreen() {
        ScreenLimitPassWordUtil.savePassWord("246810")
        // Position 3 is stored, so each screen below must show CHOICES[3].
        storeQuestion(3, "Porto")
        val expected = app.getString(CHOICES[3])

        // the chooser marks the stored position
        val choice = Robolectric.buildActivity(ChoiceSafeIssueActivity::class.java,
            Intent(app, ChoiceSafeIssueActivity::class.java).putExtra("extra_position", 3)).setup().get()
        // Built with extra_position 3, so the chooser receives the stored position.
        val list = choice.findViewById<RecyclerView>(R.id.list)
        // Laid out by hand so row 3 has a view holder to read.
        list.measure(0, 0); list.layout(0, 0, 1000, 2000)
        assertEquals(expected, list.findViewHolderForAdapterPosition(3)!!.itemView
            .findViewById<TextView>(R.id.title).text.toString())

        val reset = Robolectric.buildActivity(PasswordResetActivity::class.java,
            Intent(app, PasswordResetActivity::class.java)).setup().get()
        idle()
        // The reset screen's title must read the stored question.
        assertEquals(expected, reset.findViewById<TextView>(R.id.title).text.toString())

        val verify = Robolectric.buildActivity(PasswordVerifyActivity::class.java,
            Intent(app, PasswordVerifyActivity::class.java)).setup().get()
        type(verify.findViewById(R.id.numberKeyboard), "000000")
        verify.findViewById<View>(R.id.fogget_pass_word).performClick()
        // The same path as the forgot-password test: a wrong password, the forgot link, then the
        // first entry of the list dialog.
        idle()
        (ShadowDialog.getLatestDialog() as AlertDialog).listView.performItemClick(null, 0, 0)
        idle()
        // The answer dialog's message must be the stored question.
        val message = ShadowDialog.getLatestDialog().findViewById<TextView>(android.R.id.message)
        assertNotNull(message)
        assertEquals(expected, message.text.toString())
    }

    @Test
    fun aTypedQuestionIsReturnedAsCustomAndAskedAsTyped() {
        val choice = Robolectric.buildActivity(ChoiceSafeIssueActivity::class.java,
            Intent(app, ChoiceSafeIssueActivity::class.java)).setup().get()
        // The add button opens a sheet for typing a question.
        choice.findViewById<View>(R.id.addButton).performClick()
        idle()
        val sheet = ShadowDialog.getLatestDialog()
        val toolbar = sheet.findViewById<androidx.appcompat.widget.Toolbar>(R.id.custom_toolbar)
        val confirm = toolbar.menu.findItem(R.id.confirm_button)
        // Confirm stays disabled while the input is empty.
        assertFalse(confirm.isEnabled)
        sheet.findViewById<com.coui.appcompat.edittext.COUICardMultiInputView>(R.id.input)
            .editText.setText("  Name of my first bike?\n")
        // Typing text enables confirm; the result is read back below rather than compared with the
        // literal, so the test does not rest on whether the spaces and newline are kept.
        assertTrue(confirm.isEnabled)
        (toolbar.menu as androidx.appcompat.view.menu.MenuBuilder).performItemAction(confirm, 0)
        // performItemAction runs the toolbar's confirm item as a tap would, and the chooser must
        // finish.
        assertTrue(choice.isFinishing)
        val result = shadowOf(choice).resultIntent
        // A typed question comes back with position −1; the default of 0 makes a missing extra
        // fail the assert.
        assertEquals(-1, result.getIntExtra("extra_position", 0))
        val typed = result.getStringExtra("extra_safe_issue")!!

        ScreenLimitPassWordUtil.savePassWord("246810")
        AppUsageDBUtil.setSettingsValue2(app, "password_safe_issue", typed)
        // The typed text is stored with position "−1", as the chooser returned it.
        AppUsageDBUtil.setSettingsValue2(app, "password_safe_issue_position", "-1")
        ScreenLimitPassWordUtil.savePassWordIssueAnswer("Bmx")
        val reset = Robolectric.buildActivity(PasswordResetActivity::class.java,
            Intent(app, PasswordResetActivity::class.java)).setup().get()
        idle()
        // The reset screen must show the typed question as stored, not a preset one.
        assertEquals(typed, reset.findViewById<TextView>(R.id.title).text.toString())
    }

    @Test
    fun tipsSheetSetAPasswordOpensPasswordSet() {
        // A plain AppCompatActivity hosts the sheet, so only PasswordTipsDialog's own behavior is
        // tested.
        val host = Robolectric.buildActivity(androidx.appcompat.app.AppCompatActivity::class.java).setup().get()
        PasswordTipsDialog.show(host.supportFragmentManager)
        idle()
        // The primary button must start PasswordSetActivity with extra_set_status 0 and close the
        // sheet.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.primary_button).performClick()
        idle()
        val started = shadowOf(host).nextStartedActivity
        assertEquals(PasswordSetActivity::class.java.name, started.component!!.className)
        assertEquals(0, started.getIntExtra("extra_set_status", -1))
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
    }

    @Test
    fun leavingTheScreenWithTheTipsSheetOpenClosesIt() {
        val controller = Robolectric.buildActivity(androidx.appcompat.app.AppCompatActivity::class.java).setup()
        PasswordTipsDialog.show(controller.get().supportFragmentManager)
        idle()
        // The host is destroyed while the sheet is still showing.
        controller.pause().stop().destroy()
        idle()
        // After the host is gone the sheet must no longer show.
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
    }

    private companion object {
        /**
         * Index in this array is the stored question position, 0..4; the tests check row 3 of the
         * chooser against entry 3.
         */
        val CHOICES = intArrayOf(
            R.string.string_safe_issue_choice_problem,
            R.string.string_safe_issue_choice_applaud,
            R.string.string_safe_issue_choice_advice,
            R.string.string_safe_issue_choice_battery,
            R.string.string_safe_issue_choice_improve_cognition,
        )
    }
}
