/*
 * Builds a settings screen with three jump entries (phone limit, app limit, disabled time) and a
 * password switch. Clicking an entry first works out on the IO dispatcher whether verification is
 * needed, then opens the target through ActivityRouter with request code 1010, 1011 or 1012. An OK
 * result for one of those codes opens the same target again through the shorter router call.
 * Turning the switch on starts the set-password page (1028) and turning it off starts the verify
 * page (1029); an OK from 1029 clears the password and turns the guard off. onResume re-reads
 * whether the switch is enabled and checked.
 */
package app.limit.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.lifecycleScope
import androidx.preference.Preference
import app.binding.visibility.ActivityRouter
import app.binding.visibility.CommonUtils
import app.binding.visibility.PackageUtil
import app.binding.visibility.TimeTextUtils
import app.limit.GuardDbHelper
import app.statistics.DigitalUploadStatisticsUtils
import base.BasePreferenceFragment
import com.coloros.talrenix.TalreNixApp
import com.coloros.talrenix.R
import com.coloros.talrenix.module.setting.PasswordSetActivity
import com.coloros.talrenix.module.setting.PasswordVerifyActivity
import com.coui.appcompat.preference.COUIJumpPreference
import com.coui.appcompat.preference.COUISwitchPreference
import guard.GuardSwitchHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import log.Logger2
import password.ScreenLimitPassWordUtil

class ScreenLimitFragment : BasePreferenceFragment(), Preference.OnPreferenceClickListener {

    companion object {
        private const val KEY_ADD_LIMIT_APP = "key_add_limit_app"
        private const val KEY_ADD_LIMIT_PHONE = "key_add_limit_phone"
        private const val KEY_ADD_LIMIT_TIME = "key_add_limit_time"
        private const val KEY_ADD_PSS_SETTING = "key_add_pss_setting"

        private const val TAG: String = "ScreenLimitFragment"
    }

    /**
     * All four are filled in onCreatePreferences and stay null if their key is missing from the
     * XML, so every use goes through ?.
     */
    private var appLimitPref: COUIJumpPreference? = null
    private var timeLimitPref: COUIJumpPreference? = null
    private var phoneLimitPref: COUIJumpPreference? = null
    private var passwordSwitch: COUISwitchPreference? = null

    /**
     * Re-runs both checks each time the screen comes back, for example on returning from the
     * password pages.
     */
    override fun onResume() {
        super.onResume()
        checkIsBind()
        if(activity!=null){
            checkPasswordStatus()
        }
    }

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        super.onCreatePreferences(savedInstanceState, rootKey)
        addPreferencesFromResource(R.xml.screen_setting_preference)
        phoneLimitPref = findPreference<COUIJumpPreference>(KEY_ADD_LIMIT_PHONE)
        appLimitPref = findPreference<COUIJumpPreference>(KEY_ADD_LIMIT_APP)
        timeLimitPref = findPreference<COUIJumpPreference>(KEY_ADD_LIMIT_TIME)
        passwordSwitch = findPreference<COUISwitchPreference>(KEY_ADD_PSS_SETTING)

        // Only the three jump entries use this fragment as their click listener; the switch gets a
        // change listener below.
        phoneLimitPref?.onPreferenceClickListener = this
        appLimitPref?.onPreferenceClickListener = this
        timeLimitPref?.onPreferenceClickListener = this
        // Tablets get their own title and summary for the phone entry and their own summary for
        // the time entry.
        if(CommonUtils.isTablet()){
            phoneLimitPref?.run {
                setTitle(getString(R.string.add_phone_limit_title_tablet))
                setSummary(getString(R.string.add_phone_limit_summary_tablet))
            }
            timeLimitPref?.run {
                setSummary(getString(R.string.add_time_limit_summary_tablet))
            }
        }
        passwordSwitch?.setOnPreferenceChangeListener { preference, newValue ->
            onPasswordSwitchChanged(preference, newValue)
        }
        // Runs after the lookups so phoneLimitPref is already assigned. Hides the phone entry when
        // the device does not support it.
        checkSupportPhoneLimit()
    }

    private fun checkSupportPhoneLimit() {
        val context  = TalreNixApp.getAppContext()
        val isSUpport  =  PackageUtil.isSupportLimitPhone(context)
        Logger2.debug(TAG, "checkSupportPhoneLimit supportLimitPhone $isSUpport")
        phoneLimitPref?.isVisible =  isSUpport
    }

    /**
     * With true, opens PasswordSetActivity with extra_set_status 0 and code 1028; with false,
     * opens PasswordVerifyActivity with code 1029. Both use the single-top and clear-top flags.
     * Does nothing without an activity.
     */
    private fun launchPasswordPage(showPasswordSettings: Boolean) {
        val activity = activity
        if (activity != null) {
            val intent = Intent()
            intent.run {
                addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            }
            // Request codes are handled in onActivityResult
            val requestCode: Int
            if (showPasswordSettings) {
                intent.run {
                    setClass(activity, PasswordSetActivity::class.java)
                    putExtra("extra_set_status", 0)
                }
                requestCode = 1028
            } else {
                intent.setClass(activity, PasswordVerifyActivity::class.java)
                requestCode = 1029
            }
            startActivityForResult(intent, requestCode)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any result other than RESULT_OK is ignored for every request code.
        if (resultCode != Activity.RESULT_OK) return
        val activity = activity
        if (activity != null) {
            when (requestCode) {
                // After a successful verify, the stored password is reset, the guard is disabled,
                // the switch is refreshed and the "off" statistic is uploaded, all in a coroutine
                // on the IO dispatcher.
                1029 -> lifecycleScope.launch(Dispatchers.IO) {
                    ScreenLimitPassWordUtil.resetPassword()
                    GuardSwitchHelper.setGuardEnabled(activity, false)
                    checkPasswordStatus()
                    DigitalUploadStatisticsUtils.uploadStatisticsKeyType(TalreNixApp.getAppContext(),
                        "dynamic_statistics_psd_set_switch",false )
                }
                // Re-reads the stored password so the switch shows checked when one was saved,
                // then uploads the "on" statistic.
                1028 ->  {
                    checkPasswordStatus()
                    DigitalUploadStatisticsUtils.uploadStatisticsKeyType(TalreNixApp.getAppContext(),
                        "dynamic_statistics_psd_set_switch",true )
                }
                // Codes 1010 to 1012 are the ones passed in onPreferenceClick; each opens its
                // matching target once it returns OK.
                1010 -> {
                    ActivityRouter.openPhoneLimit(activity)
                }
                1011 -> ActivityRouter.openAppLimitVerified(activity)
                1012 -> ActivityRouter.openDisabledTimeSetting(activity)
            }
        }
    }

    /**
     * Disables the password switch while GuardDbHelper.isAdmin returns true.
     */
    private fun checkIsBind() {
        lifecycleScope.launch {
            val context = TalreNixApp.getAppContext()
            val isBind  = GuardDbHelper.isAdmin(context)
            passwordSwitch?.run {
                isEnabled = !isBind
            }
        }
    }

    /**
     * The switch is checked exactly when the stored password is neither null nor empty.
     */
    private fun checkPasswordStatus() {
        val lifecycleScope = lifecycleScope
        lifecycleScope.launch {
            val passwordStr = ScreenLimitPassWordUtil.getPassWord()
            passwordSwitch?.isChecked = !(passwordStr.isNullOrEmpty())
        }
    }

    /**
     * newValue is the switch's new Boolean state: true goes to the set page, false to the verify
     * page. launchWhenStarted holds the launch until the fragment is started. Returning true
     * accepts the toggle at once; onResume later re-reads the real state.
     */
    private fun onPasswordSwitchChanged(preference: Preference, newValue: Any): Boolean {
        lifecycleScope.launchWhenStarted {
            val state = newValue as Boolean
            launchPasswordPage(state)
        }
        return true
    }

    /**
     * needVerify is true only when an identifier exists and isBinder returns false. For example,
     * with an identifier and no binding it is true; with no identifier it is false and the
     * database is not queried. Navigation runs on Main, and the method always returns true.
     */
    override fun onPreferenceClick(preference: Preference): Boolean {
        val lifecycleScope = lifecycleScope
        lifecycleScope.launch(Dispatchers.IO) {
            val isBinder = TimeTextUtils.hasNonEmptyIdentifier()
            val isSubscribeBind = if (isBinder) {
                GuardDbHelper.isBinder(context)
            } else {
                false
            }
            val needVerify  = isBinder && !isSubscribeBind
            launch(Dispatchers.Main) {
                // Matches by identity against the stored preferences, so any other preference
                // opens nothing.
                when (preference) {
                    phoneLimitPref -> ActivityRouter.openPhoneLimit(
                        activity,
                        needVerify,
                        1010
                    )
                    appLimitPref -> ActivityRouter.openAppLimitVerified(
                            activity, needVerify,
                            1011
                        )
                    timeLimitPref -> ActivityRouter.openDisabledTimeSetting(
                        activity, needVerify,
                        1012
                    )
                }
            }
        }
        return true
    }
}
