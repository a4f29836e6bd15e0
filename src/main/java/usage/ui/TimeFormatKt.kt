/*
 * Small formatting and parsing helpers: zero-padding, epoch-millisecond date strings in the
 * default locale and time zone, number parsing that falls back to zero, and dp-to-pixel
 * conversion.
 */
package usage.ui

import com.coloros.talrenix.TalreNixApp
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

fun Int.padTwoDigits(): String {
    val integer2DigitsBuilder = StringBuilder()
    if (this < 10) {
        integer2DigitsBuilder.append(0)
    }
    integer2DigitsBuilder.append(this)
    return integer2DigitsBuilder.toString()
}

fun Long.formatDate(): String {
    val format = SimpleDateFormat("yyyy/M/d", Locale.getDefault())
    val date = Date()
    date.time = this
    return format.format(date)
}

fun parseLongOrZero(str: String) = runCatching { str.toLong() }.getOrElse { 0L }

fun parseIntOrZero(str: String) = runCatching { str.toInt() }.getOrElse { 0 }

/**
 * Truncates toward zero, so 3 dp at density 2.75 gives 8 px.
 */
fun Int.dpToPx() = (TalreNixApp.getAppContext().resources.displayMetrics.density * this).toInt()
