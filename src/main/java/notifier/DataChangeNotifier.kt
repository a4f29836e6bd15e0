package notifier

import android.content.Context
import com.coloros.talrenix.model.database.UriContract

/** Tells the observers of the app-limit table that its rows changed. */
object DataChangeNotifier {
    @JvmStatic
    fun notifyChange(context: Context) {
        context.contentResolver.notifyChange(UriContract.APP_USE_LIMIT_SETTINGS_URI, null)
    }
}
