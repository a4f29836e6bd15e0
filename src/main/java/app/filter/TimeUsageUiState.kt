package app.filter

import android.graphics.drawable.Drawable

/**
 * The head of the detail screen: icon, name and category of an app or a category; an app's icon
 * keeps its own size.
 */
data class TimeUsageUiState(val icon: Drawable?, val name: String?, val type: String?, val keepIconSize: Boolean)
