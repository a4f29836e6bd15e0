package usage.ui

import com.coloros.talrenix.TalreNixApp

/**
 * dp to whole pixels with the app's display density, e.g. 16 at density 2.0 gives 32.
 */
fun dpToPx(dp: Int): Int = (TalreNixApp.getAppContext().resources.displayMetrics.density * dp).toInt()
