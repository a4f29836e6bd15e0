/*
 * Stores and reads the screen-limit password and its security answer, moving them from plain
 * settings values into the encrypted store. The settings flag guard_password_support_new picks the
 * source: when true, reads go through KeyGeneratorUtil; when false, reads return the plain
 * settings value and also copy both values into the encrypted store. saveEncrypted raises the flag
 * only after a write reads back equal, so reads keep using plain settings until a copy succeeds.
 * Reset empties both stores.
 */
package password

import app.limit.AppUsageDBUtil
import com.coloros.talrenix.TalreNixApp
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import log.Logger2

object ScreenLimitPassWordUtil {

    @JvmStatic
    fun getPassWord(): String {
        val context = TalreNixApp.getAppContext()
        val isNewVersion = AppUsageDBUtil.getSettingsState(context, "guard_password_support_new")
        val result = if (isNewVersion) {
            KeyGeneratorUtil.readPassword(context, "guard_password")
        } else {
            val originPwd = AppUsageDBUtil.getSettingsValue2(context, "guard_password")
            // move the old plain values into the encrypted store
            GlobalScope.launch {
                val oldPwdAnswer = AppUsageDBUtil.getSettingsValue2(context, "password_safe_issue_answer")
                savePassWord(originPwd)
                savePassWordIssueAnswer(oldPwdAnswer)
            }
            originPwd
        }
        // An empty result also covers a failed encrypted read, which KeyGeneratorUtil turns into
        // "".
        if (result.isNullOrEmpty()) {
            Logger2.warn("ScreenPassWordUtil", "getPassWord password is null")
        }
        return result
    }

    suspend fun getPassWordIssueAnswer(): String {
        val context = TalreNixApp.getAppContext()
        val isNewVersion = AppUsageDBUtil.getSettingsState(context, "guard_password_support_new")
        val issueAnswer = if (isNewVersion) {
            KeyGeneratorUtil.readPassword(context, "password_safe_issue_answer")
        } else {
            val originAnswer = AppUsageDBUtil.getSettingsValue2(context, "password_safe_issue_answer")
            val oldPwd = AppUsageDBUtil.getSettingsValue2(context, "guard_password")
            // Unlike getPassWord, the copy runs inline in the calling coroutine and finishes
            // before the answer is returned.
            savePassWord(oldPwd)
            savePassWordIssueAnswer(originAnswer)
            originAnswer
        }
        if (issueAnswer.isNullOrEmpty()) {
            Logger2.warn("ScreenPassWordUtil", "getPassWordIssueAnswer answer is null")
        }
        return issueAnswer
    }

    @JvmStatic
    fun savePassWord(password: String) {
        saveEncrypted("guard_password", password)
    }

    @JvmStatic
    fun savePassWordIssueAnswer(answer: String) {
        saveEncrypted("password_safe_issue_answer", answer)
    }

    /**
     * The flag is set only after the written value reads back from the encrypted store, so a
     * failed write leaves reads on the plain settings value.
     */
    private fun saveEncrypted(key: String, value: String) {
        val context = TalreNixApp.getAppContext()
        KeyGeneratorUtil.savePassword(context, key, value)
        // For example, after writing "1234", a failed decrypt reads back "", which does not match,
        // so the flag stays false and the next read retries the copy.
        if (KeyGeneratorUtil.readPassword(context, key) == value) {
            AppUsageDBUtil.setSettingsBoolean(context, "guard_password_support_new", true)
        }
    }

    suspend fun resetPassword() {
        val context = TalreNixApp.getAppContext()
        KeyGeneratorUtil.clearPassword(context)
        // The plain settings entries are deleted as well. The support flag is not touched, so
        // later reads still go to the now-empty encrypted store.
        AppUsageDBUtil.deleteSettingsValue2(context, "guard_password")
        AppUsageDBUtil.deleteSettingsValue2(context, "password_safe_issue")
        AppUsageDBUtil.deleteSettingsValue2(context, "password_safe_issue_answer")
    }
}
