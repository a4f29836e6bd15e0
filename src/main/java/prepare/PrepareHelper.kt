package prepare

import android.content.Context
import app.filter.AppInfoCache

/** Readies what restored app-limit settings are written with (the launcher package they go under). */
object PrepareHelper {
    @JvmStatic
    fun prepare(context: Context) {
        AppInfoCache.INSTANCE.getLauncherPackage()
    }
}
