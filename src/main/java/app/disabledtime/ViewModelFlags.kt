/*
 * Holds one process-wide mutable flag, which defaults to true.
 */
package app.disabledtime

object ViewModelFlags {
    var enabled: Boolean = true
}
