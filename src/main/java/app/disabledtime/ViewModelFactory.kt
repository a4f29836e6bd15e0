/*
 * Supplies a ViewModelProvider factory that builds the two disabled-time setting models from the
 * application context and the shared repository instance. create checks the requested class in
 * order with isAssignableFrom, so a request for a common supertype gets the first match. Any other
 * class throws UnknownError.
 */
package app.disabledtime

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.coloros.talrenix.TalreNixApp
import usage.data.DisabledTimeRepository

object ViewModelFactory {
    val factory = object : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            if (modelClass.isAssignableFrom(DisabledTimeSettingViewModel::class.java)) {
                return DisabledTimeSettingViewModel(TalreNixApp.getAppContext() as Application, DisabledTimeRepository.instance) as T
            }
            if (modelClass.isAssignableFrom(NewDisabledTimeSettingViewModel::class.java)) {
                return NewDisabledTimeSettingViewModel(TalreNixApp.getAppContext() as Application, DisabledTimeRepository.instance) as T
            }
            throw UnknownError("Unknown ViewModel class")
        }
    }
}
