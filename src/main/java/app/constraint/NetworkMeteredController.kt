package app.constraint

import app.constraints.NetworkState
import app.model.WorkSpec
import app.tracker.ConstraintTracker
import app.work.Logger
import app.work.NetworkType

class NetworkMeteredController(tracker: ConstraintTracker<NetworkState>) : ConstraintController<NetworkState>(tracker) {

    override fun matchesWorkSpec(workSpec: WorkSpec): Boolean {
        return workSpec.constraints.requiredNetworkType() == NetworkType.METERED
    }

    /**
     * Constrained when disconnected or unmetered, so only a connected, metered network lets specs
     * that require METERED run.
     */
    override fun hasConstraint(value: NetworkState): Boolean {
        return !value.isConnected() || !value.isMetered()
    }

    companion object {
        private val TAG: String = Logger.tagWithPrefix("NetworkMeteredCtrlr")
    }
}
