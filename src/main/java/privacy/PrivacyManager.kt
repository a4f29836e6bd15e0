package privacy

import android.app.Activity
import android.content.Context
import app.limit.AppUsageDBUtil
import com.coloros.talrenix.ui.activity.PhoneUseTimeActivity

/**
 * Keeps the user's privacy agreement: a caller that needs it is let through at once when it was
 * given, otherwise the home page asks for it (the statement without content) and its buttons
 * answer the callback.
 */
class PrivacyManager private constructor() {

    interface PrivacyCallback {
        fun onAdmittance()
        fun onForceQuit()
    }

    fun checkPrivacy(activity: Activity?, callback: PrivacyCallback?) {
        if (isPrivacyAccepted()) {
            callback?.onAdmittance()
        } else if (activity is PhoneUseTimeActivity) {
            activity.showPrivacyNoContentDialog()
        } else {
            callback?.onForceQuit()
        }
    }

    /** Records both agreements and when they were given. */
    fun setPrivacyAgreed(context: Context) {
        AppUsageDBUtil.setSettingsBoolean(context, "main_privacy_user_agree", true)
        AppUsageDBUtil.setSettingsBoolean(context, "main_ask_network_user_agree", true)
        AppUsageDBUtil.setSettingsValue2(context, "privacy_user_agree_time", System.currentTimeMillis().toString())
    }

    companion object {
        private val manager by lazy { PrivacyManager() }

        @JvmStatic
        fun getInstance(): PrivacyManager = manager
    }
}
