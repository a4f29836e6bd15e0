package app.constraints

import androidx.work.impl.constraints.ConstraintListener

/**
 * Hears a constraint tracker's readings: WorkManager's tracker reports each new state through
 * onConstraintChanged, handed on to onValueChanged.
 */
interface ConstraintValueListener<T> : ConstraintListener<T> {
    fun onValueChanged(value: T?)

    override fun onConstraintChanged(newValue: T) = onValueChanged(newValue)
}
