package status

import android.content.Context
import com.coloros.talrenix.RefreshPersistStateService

/** After a guard-side limit change, lets the persist state follow the new limits. */
object LimitStatusUpdater {
    @JvmStatic
    fun update(context: Context) {
        RefreshPersistStateService.startRefreshPersistStateProcess(context)
    }
}
