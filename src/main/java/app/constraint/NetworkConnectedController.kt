package app.constraint

import app.constraints.NetworkState
import app.model.WorkSpec
import app.tracker.ConstraintTracker
import app.work.NetworkType

class NetworkConnectedController(tracker: ConstraintTracker<NetworkState>) : ConstraintController<NetworkState>(tracker) {
    override fun matchesWorkSpec(workSpec: WorkSpec): Boolean {
        return workSpec.constraints.requiredNetworkType() == NetworkType.CONNECTED
    }

    /**
     * Constrained unless the network is both connected and validated; connected but unvalidated
     * still blocks.
     */
    override fun hasConstraint(value: NetworkState): Boolean {
        return !value.isConnected() || !value.isValidated()
    }
}
