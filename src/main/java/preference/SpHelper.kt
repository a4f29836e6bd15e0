/*
 * Keeps one lazily created handle on the private preferences file dwb_sp: getString reads from it
 * and edit returns an editor for writes. The first getInstance call opens the file through the
 * application context.
 */
package preference

import android.content.Context
import android.content.SharedPreferences
import com.coloros.talrenix.TalreNixApp

/** The app's own key-value file (copies of settings kept while the feature is closed). */
class SpHelper private constructor(private val prefs: SharedPreferences) {

    fun getString(key: String, defValue: String?): String? = prefs.getString(key, defValue)

    fun edit(): SharedPreferences.Editor = prefs.edit()

    companion object {
        private const val FILE_NAME = "dwb_sp"

        @Volatile
        private var instance: SpHelper? = null

        @JvmStatic
        fun getInstance(): SpHelper = instance ?: synchronized(this) {
            instance ?: SpHelper(
                TalreNixApp.getAppContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE)
            ).also { instance = it }
        }
    }
}
