package app.kotlin.runtime

/**
 * Null checks of parameters that must not be null, as Kotlin makes for its own non-null parameters.
 */
object ParameterChecks {
    @JvmStatic
    fun requireNotNull(value: Any?, paramName: String) {
        if (value == null) {
            throw NullPointerException("Parameter specified as non-null is null: parameter $paramName")
        }
    }
}
