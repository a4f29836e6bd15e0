/*
 * Returns content provider authority strings; each getter passes two candidate authorities to
 * ActionProvider and returns the one it selects.
 */
package app.binding.visibility

import action.ActionProvider

object ProviderAuthorities {

    @JvmStatic
    fun getAppStateConfigAuthority(): String {
        // The result is computed on every call rather than stored, so each call asks
        // ActionProvider to choose again.
        var APP_STATE_CONFIG_AUTHORITY = ActionProvider.getOPlusString(
            "com.oppo.settings.AppStateConfigProvider",
            "oplus.provider.settings.AppStateConfigProvider"
        )
        return APP_STATE_CONFIG_AUTHORITY
    }

    @JvmStatic
    fun getSafeProviderAuthority(): String {
        var SAFE_PROVIDER_AUTHORITY = ActionProvider.getOPlusString(
            "com.color.provider.SafeProvider",
            "com.oplus.provider.SafeProvider"
        )
        return SAFE_PROVIDER_AUTHORITY
    }

    @JvmStatic
    fun getWellBeingProviderAuthority(): String {
        var WELL_BEING_PROVIDER_AUTHORITY = ActionProvider.getOPlusString(
            "com.coloros.WellBeingProvider",
            "com.oplus.WellBeingProvider"
        )
        return WELL_BEING_PROVIDER_AUTHORITY
    }
}
