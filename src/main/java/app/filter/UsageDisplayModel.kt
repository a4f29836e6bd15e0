package app.filter

/**
 * Used time (ms) of one app category in a chart slot.
 */
data class UsageDisplayModel(var value: Long, var typeCode: Int)
