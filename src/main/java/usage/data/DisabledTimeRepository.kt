/*
 * Ties the Repository contract to the disabled-time settings. The shared instance loads, saves and
 * checks for saved settings by passing the application context to DisableTimeUtils, so callers
 * never supply a context.
 */
package usage.data

import com.coloros.talrenix.TalreNixApp
import com.coloros.talrenix.model.entities.DisabledTimeSettings
import app.limit.DisableTimeUtils

/**
 * The disabled-time schedule and its white list, kept in the app's provider through
 * DisableTimeUtils (tables disabled_time and disabled_time_white_list).
 */
abstract class DisabledTimeRepository<T> : Repository<T> {

    companion object {
        /**
         * JvmStatic lets Java code reach this shared repository as a static getter on the class.
         */
        @JvmStatic
        val instance: DisabledTimeRepository<DisabledTimeSettings> =
            object : DisabledTimeRepository<DisabledTimeSettings>() {
                override fun load(): DisabledTimeSettings =
                    DisableTimeUtils.getSavedDisabledTimeSettings(TalreNixApp.getAppContext())

                override fun save(value: DisabledTimeSettings) =
                    DisableTimeUtils.saveDisabledTimeSettings(TalreNixApp.getAppContext(), value)

                // Asks DisableTimeUtils whether a schedule was ever stored, without loading it.
                override fun hasSavedSettings(): Boolean =
                    DisableTimeUtils.isDisabledTimeExist(TalreNixApp.getAppContext())
            }
    }
}
