/*
 * Shared logic for one kind of constraint: replace filters work specs through matchesWorkSpec and
 * subscribes to the tracker only while some spec matches, and each new tracker value is stored and
 * pushed to the listener. A null value, or one for which hasConstraint is true, reports the
 * matching specs as constrained, otherwise as unconstrained. With no matching specs or no
 * listener, nothing is reported.
 */
package app.constraint

import app.constraints.ConstraintValueListener
import androidx.work.impl.model.WorkSpec
import androidx.work.impl.constraints.trackers.ConstraintTracker

abstract class ConstraintController<T>(
    private val tracker: ConstraintTracker<T>
) : ConstraintValueListener<T> {

    private val matchingWorkSpecs: MutableList<WorkSpec> = ArrayList()

    private val matchingWorkSpecIds: MutableList<String> = ArrayList()

    private var listener: ConstraintListener? = null

    private var currentValue: T? = null

    abstract fun matchesWorkSpec(workSpec: WorkSpec): Boolean

    private fun notifyListener(listener: ConstraintListener?, value: T?) {
        if (matchingWorkSpecs.isEmpty() || listener == null) {
            return
        }
        if (value == null || hasConstraint(value)) {
            listener.onConstrained(matchingWorkSpecs)
        } else {
            listener.onUnconstrained(matchingWorkSpecs)
        }
    }

    abstract fun hasConstraint(value: T): Boolean

    override fun onValueChanged(value: T?) {
        currentValue = value
        notifyListener(listener, currentValue)
    }

    /**
     * Here a null current value counts as unconstrained, so this returns false until the tracker
     * has delivered a value.
     */
    fun isWorkSpecConstrained(workSpecId: String): Boolean {
        val value = currentValue
        return value != null && hasConstraint(value) && matchingWorkSpecIds.contains(workSpecId)
    }

    interface ConstraintListener {
        fun onConstrained(workSpecs: List<WorkSpec>)

        fun onUnconstrained(workSpecs: List<WorkSpec>)
    }

    fun replace(workSpecs: Iterable<WorkSpec>) {
        matchingWorkSpecs.clear()
        matchingWorkSpecIds.clear()
        for (workSpec in workSpecs) {
            if (matchesWorkSpec(workSpec)) {
                matchingWorkSpecs.add(workSpec)
            }
        }

        for (workSpec in matchingWorkSpecs) {
            val matchWorkSpecId = workSpec.id
            matchingWorkSpecIds.add(matchWorkSpecId)
        }

        // Subscribing or unsubscribing on each call keeps the tracker active only while a matching
        // spec exists; the listener is then told the current state for the new set.
        if (matchingWorkSpecs.isEmpty()) {
            tracker.removeListener(this)
        } else {
            tracker.addListener(this)
        }

        notifyListener(listener, currentValue)
    }

    fun reset() {
        if (!matchingWorkSpecs.isEmpty()) {
            matchingWorkSpecs.clear()
            matchingWorkSpecIds.clear()
            tracker.removeListener(this)
        }
    }

    fun setListener(listener: ConstraintListener?) {
        if (this.listener != listener) {
            this.listener = listener
            notifyListener(listener, currentValue)
        }
    }
}
