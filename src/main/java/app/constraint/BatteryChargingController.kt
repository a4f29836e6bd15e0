/*
 * Selects work specs that require charging and reports them as constrained whenever the tracked
 * flag is false.
 */
package app.constraint

import androidx.work.impl.model.WorkSpec
import androidx.work.impl.constraints.trackers.ConstraintTracker

class BatteryChargingController(tracker: ConstraintTracker<Boolean>) : ConstraintController<Boolean>(tracker) {
    override fun matchesWorkSpec(workSpec: WorkSpec): Boolean {
        return workSpec.constraints.requiresCharging()
    }

    override fun hasConstraint(value: Boolean): Boolean {
        return !value
    }
}
