/*
 * Selects work specs that need a connected network and treats them as constrained unless the
 * network is both connected and validated; for example, connected but not validated still gives
 * constrained.
 */
package app.constraint

import androidx.work.impl.constraints.NetworkState
import androidx.work.impl.model.WorkSpec
import androidx.work.impl.constraints.trackers.ConstraintTracker
import androidx.work.NetworkType

class NetworkConnectedController(tracker: ConstraintTracker<NetworkState>) : ConstraintController<NetworkState>(tracker) {
    override fun matchesWorkSpec(workSpec: WorkSpec): Boolean {
        return workSpec.constraints.requiredNetworkType == NetworkType.CONNECTED
    }

    override fun hasConstraint(value: NetworkState): Boolean {
        return !value.isConnected || !value.isValidated
    }
}
