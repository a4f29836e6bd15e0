package component

import android.content.Context

/**
 * The family-guard companion app and the services of it that this app starts with settings,
 * delay requests and phone-limit data.
 */
object DwbComponents {
    private const val GUARD_PACKAGE = "com.coloros.melrelio"
    private const val SERVICE_PACKAGE = "$GUARD_PACKAGE.service"

    @JvmStatic
    fun getPackageName(context: Context?): String = GUARD_PACKAGE

    @JvmStatic
    fun getGuardPackage(context: Context?): String = GUARD_PACKAGE

    @JvmStatic
    fun getAppSettingServiceName(context: Context?): String = "$SERVICE_PACKAGE.AppSettingService"

    @JvmStatic
    fun getDisabledTimeServiceName(context: Context?): String = "$SERVICE_PACKAGE.DisabledTimeService"

    @JvmStatic
    fun getDelayApplyServiceName(context: Context?): String = "$SERVICE_PACKAGE.DelayApplyService"

    @JvmStatic
    fun getDisabledTimeDelayServiceName(context: Context?): String = "$SERVICE_PACKAGE.DisabledTimeDelayService"

    @JvmStatic
    fun getDelayPhoneLimitServiceName(): String = "$SERVICE_PACKAGE.PhoneLimitDelayService"

    /** Receives the phone-limit data (request_scene 1, 2, 3, 5). */
    @JvmStatic
    fun getGuardServiceClass(): String = "$SERVICE_PACKAGE.PhoneLimitService"
}
