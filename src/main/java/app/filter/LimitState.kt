package app.filter

/**
 * The limit row of an app's detail screen: the time shown, its description, whether the limit is
 * on, whether the row can be switched, whether a limit time is set and whether it is the default.
 */
data class LimitState(
    val packageName: String,
    val limitTime: String,
    val limitDesc: String,
    val isLimitOn: Boolean,
    val isEnabled: Boolean = false,
    val hasLimitTime: Boolean = false,
    val isDefault: Boolean = false,
)
