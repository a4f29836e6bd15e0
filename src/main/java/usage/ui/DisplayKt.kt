package usage.ui

/**
 * dp to whole pixels with the app's display density, e.g. 16 at density 2.0 gives 32.
 */
fun dpToPx(dp: Int): Int = dp.dpToPx()
