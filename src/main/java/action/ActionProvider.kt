package action

import app.binding.visibility.OSVersionUtil

/**
 * Picks the brand-specific names: from Android 12 on the platform uses the "oplus" names, before
 * that the "coloros" ones. Intent actions are the ones the manifest declares.
 */
object ActionProvider {

    @JvmStatic
    fun getOPlusString(oldName: String, newName: String): String =
        if (OSVersionUtil.isAtLeastAndroid12()) newName else oldName

    @JvmStatic
    fun getLaunchAction(): String =
        getOPlusString("coloros.intent.action.APP_USAGE_MAIN", "oplus.intent.action.APP_USAGE_MAIN")

    @JvmStatic
    fun getActionOPlusMain(): String = "oplus.intent.action.APP_USAGE_MAIN"

    @JvmStatic
    fun getPhoneLimitAction(): String = "oplus.intent.action.ACTION_PHONE_LIMIT_PAGE"

    @JvmStatic
    fun getAppLimitAction(): String = "oplus.intent.action.ACTION_APP_LIMIT_PAGE"
}
