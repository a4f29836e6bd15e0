/*
 * Checks through Robolectric that the screen-limit password and the security-question answer are
 * kept in an encrypted shared-prefs store and not in the settings table. It also checks that plain
 * values left in the settings table move into that store on first read, and that a reset clears
 * the password, question and answer. Each test writes through ScreenLimitPassWordUtil or
 * AppUsageDBUtil. It then reads the values back both through that API and as the raw XML file.
 */
package com.coloros.talrenix

import android.app.QueuedWork
import androidx.test.core.app.ApplicationProvider
import app.limit.AppUsageDBUtil
import keystore.AndroidKeyStoreProvider
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import password.ScreenLimitPassWordUtil
import java.io.File

/** The screen-limit password and its security question, as the password screens use them. */
@RunWith(RobolectricTestRunner::class)
class PasswordTest {
    private val app = ApplicationProvider.getApplicationContext<TalreNixApp>()

    @Before
    fun deviceKeyStore() {
        // Installed before each test so that the password utilities find a key store on the
        // Robolectric device.
        AndroidKeyStoreProvider.install()
    }

    /** The shared-prefs file of the encrypted store, once the pending writes are on disk. */
    private fun storeFile(): String {
        // Writes made with apply() are queued, and waiting here puts them on disk so that the XML
        // read below holds the latest values.
        QueuedWork.waitToFinish()
        return File(app.dataDir, "shared_prefs/password_info.xml").readText()
    }

    @Test
    fun passwordIsStoredEncryptedAndVerifies() {
        // PasswordSetActivity.finishWithResult
        ScreenLimitPassWordUtil.savePassWord("246810")

        val stored = storeFile()
        // Neither the plain password nor its key name may appear in the raw file, and the old
        // plain settings key stays empty.
        assertFalse(stored.contains("246810"))
        assertFalse(stored.contains("guard_password"))
        assertEquals("", AppUsageDBUtil.getSettingsValue2(app, "guard_password"))
        // PasswordVerifyActivity.verifyPassword
        assertTrue(ScreenLimitPassWordUtil.getPassWord() == "246810")
        assertFalse(ScreenLimitPassWordUtil.getPassWord() == "246811")
    }

    @Test
    fun securityQuestionAndAnswerAreStoredAndChecked() {
        // SafeIssueFragment.saveAnswer
        AppUsageDBUtil.setSettingsValue2(app, "password_safe_issue", "Name of your first school?")
        ScreenLimitPassWordUtil.savePassWordIssueAnswer("Riverside")
        AppUsageDBUtil.setSettingsValue2(app, "password_safe_issue_position", "2")

        assertFalse(storeFile().contains("Riverside"))
        // PasswordResetActivity.checkPasswordSafeIssue
        assertEquals("Name of your first school?", AppUsageDBUtil.getSettingsValue2(app, "password_safe_issue"))
        assertEquals("2", AppUsageDBUtil.getSettingsValue2(app, "password_safe_issue_position"))
        // The answer is read by a suspend function, so the test blocks on it.
        val answer = runBlocking { ScreenLimitPassWordUtil.getPassWordIssueAnswer() }
        assertEquals("Riverside", answer)
    }

    @Test
    fun plainValuesOfAnOlderVersionMoveIntoTheEncryptedStore() {
        AppUsageDBUtil.setSettingsValue2(app, "guard_password", "112233")
        AppUsageDBUtil.setSettingsValue2(app, "password_safe_issue_answer", "Blue")

        // Reading the answer is the step that moves both old plain values over, so the flag and
        // the password are checked only after it.
        assertEquals("Blue", runBlocking { ScreenLimitPassWordUtil.getPassWordIssueAnswer() })

        assertTrue(AppUsageDBUtil.getSettingsState(app, "guard_password_support_new"))
        assertEquals("112233", ScreenLimitPassWordUtil.getPassWord())
        assertFalse(storeFile().contains("112233"))
    }

    @Test
    fun resetRemovesPasswordQuestionAndAnswer() {
        ScreenLimitPassWordUtil.savePassWord("246810")
        AppUsageDBUtil.setSettingsValue2(app, "password_safe_issue", "Name of your first school?")
        ScreenLimitPassWordUtil.savePassWordIssueAnswer("Riverside")

        runBlocking { ScreenLimitPassWordUtil.resetPassword() }

        // After the reset each value reads back as the empty string, not null.
        assertEquals("", ScreenLimitPassWordUtil.getPassWord())
        assertEquals("", runBlocking { ScreenLimitPassWordUtil.getPassWordIssueAnswer() })
        assertEquals("", AppUsageDBUtil.getSettingsValue2(app, "password_safe_issue"))
    }
}
