/*
 * Selects work specs that require an unmetered network, and on API 30 and above also temporarily
 * unmetered ones. They count as constrained while the network is disconnected or metered, so only
 * a connected unmetered network releases them.
 */
package app.constraint

import android.os.Build
import androidx.work.impl.constraints.NetworkState
import androidx.work.impl.model.WorkSpec
import androidx.work.impl.constraints.trackers.ConstraintTracker
import androidx.work.NetworkType

class NetworkUnmeteredController(tracker: ConstraintTracker<NetworkState>) : ConstraintController<NetworkState>(tracker) {
    override fun matchesWorkSpec(
        workSpec: WorkSpec
    ): Boolean {
        val networkType = workSpec.constraints.requiredNetworkType
        return networkType == NetworkType.UNMETERED || Build.VERSION.SDK_INT >= 30 && networkType == NetworkType.TEMPORARILY_UNMETERED
    }

    override fun hasConstraint(value: NetworkState): Boolean {
        return !value.isConnected || value.isMetered
    }
}
