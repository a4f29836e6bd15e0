package plugin

import android.content.Context
import com.coloros.talrenix.model.database.UriContract

/** Tells the screens that watch the disabled-time settings that they changed. */
object FlutterDigitalWellBeingPlugin {
    @JvmStatic
    fun notifySettingsChanged(context: Context) {
        context.contentResolver.notifyChange(UriContract.DisabledTimeUris.DISABLED_TIME_URI, null)
    }
}
