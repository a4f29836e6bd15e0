/*
 * Selects work specs that require battery not low and reports them as constrained whenever the
 * tracker reports false.
 */
package app.constraint

import androidx.work.impl.model.WorkSpec
import androidx.work.impl.constraints.trackers.BatteryNotLowTracker

class BatteryNotLowController(tracker: BatteryNotLowTracker) : ConstraintController<Boolean>(tracker) {
    override fun matchesWorkSpec(workSpec: WorkSpec): Boolean {
        return workSpec.constraints.requiresBatteryNotLow();
    }

    override fun hasConstraint(value: Boolean): Boolean {
        return !value
    }
}
