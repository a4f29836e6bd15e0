/*
 * String helpers: one strips whitespace, the other turns a yyyyMMdd week-start key into a display
 * range covering that day and the day six days later.
 */
package usage.ui

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.regex.Pattern
import log.Logger2

fun removeWhitespace(str: String?): String? {
    if (str == null) {
        return null
    }
    return Pattern.compile("\r|\n|\t|\\s*").matcher(str).replaceAll("")
}

fun formatWeekRange(weekRangeKey: String?): String = try {
    val date =
        SimpleDateFormat("yyyyMMdd", Locale.getDefault()).parseObject(weekRangeKey).let {
            if (it is Date) it.time else 0L
        }
    // The week ends six days after its first day.
    val endDate = date + 60 * 60 * 24 * 1000 * 6L
    "${date.formatDate()} - ${endDate.formatDate()}"
} catch (e: Exception) {
    // Any exception while parsing or formatting is logged and yields an empty string.
    Logger2.log("toWeeklyString: $weekRangeKey")
    ""
}
