package app.constraint

import app.model.WorkSpec
import app.tracker.ConstraintTracker

class StorageNotLowController(tracker: ConstraintTracker<Boolean>) : ConstraintController<Boolean>(tracker) {
    override fun matchesWorkSpec(workSpec: WorkSpec): Boolean {
        return workSpec.constraints.requiresStorageNotLow()
    }

    /**
     * A false reading counts as constrained; true lets matching specs run.
     */
    override fun hasConstraint(value: Boolean): Boolean {
        return !value
    }
}
