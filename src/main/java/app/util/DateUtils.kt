package app.util

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * Day and week keys for the usage statistics. A day key is the local date as "yyyyMMdd" (as an
 * Int where the callers take numbers); a week key is the day key of the week's first day, by the
 * locale's first day of the week. Weekday numbers are Calendar.DAY_OF_WEEK values.
 */
object DateUtils {
    private const val DAY_KEY_PATTERN = "yyyyMMdd"
    private const val DAY_MILLIS = 86400000L

    private fun calendarOf(millis: Long): Calendar = Calendar.getInstance().apply { timeInMillis = millis }

    private fun Calendar.toDayStart(): Calendar = apply {
        set(Calendar.HOUR_OF_DAY, 0)
        set(Calendar.MINUTE, 0)
        set(Calendar.SECOND, 0)
        set(Calendar.MILLISECOND, 0)
    }

    // ---- formatting ----

    @JvmStatic
    fun formatMillis(millis: Long, pattern: String): String =
        SimpleDateFormat(pattern, Locale.getDefault()).format(Date(millis))

    @JvmStatic
    fun format(millis: Long, pattern: String): String = formatMillis(millis, pattern)

    @JvmStatic
    fun getTimeString(millis: Long, pattern: String): String = formatMillis(millis, pattern)

    /** Day key ("yyyyMMdd") of the given time. */
    @JvmStatic
    fun toDayKey(millis: Long): String = formatMillis(millis, DAY_KEY_PATTERN)

    @JvmStatic
    fun formatDayKey(millis: Long): String = toDayKey(millis)

    @JvmStatic
    fun formatDateKey(millis: Long): String = toDayKey(millis)

    @JvmStatic
    fun formatDate(millis: Long): String = toDayKey(millis)

    @JvmStatic
    fun formatTime(millis: Long): String = formatMillis(millis, "yyyy-MM-dd HH:mm:ss")

    // ---- parsing ----

    /** Start of the day named by a day key; a key that does not parse gives 0. */
    @JvmStatic
    fun parseTimeKey(timeKey: String): Long = try {
        SimpleDateFormat(DAY_KEY_PATTERN, Locale.getDefault()).apply { isLenient = false }
            .parse(timeKey)?.time ?: 0L
    } catch (e: Exception) {
        0L
    }

    @JvmStatic
    fun parseDateMillis(date: String): Long = parseTimeKey(date)

    @JvmStatic
    fun dayStartTime(dayKey: Int): Long = parseTimeKey(dayKey.toString())

    @JvmStatic
    fun getDayStartMillis(dayKey: Int): Long = dayStartTime(dayKey)

    /** [day key as yyyyMMdd, hour of day, minute] of the given time. */
    @JvmStatic
    fun getDateFields(millis: Long): IntArray {
        val calendar = calendarOf(millis)
        return intArrayOf(
            toDayKey(millis).toInt(),
            calendar.get(Calendar.HOUR_OF_DAY),
            calendar.get(Calendar.MINUTE)
        )
    }

    @JvmStatic
    fun parseTimeFields(millis: Long): IntArray = getDateFields(millis)

    // ---- day starts ----

    @JvmStatic
    fun getStartOfDay(millis: Long): Long = calendarOf(millis).toDayStart().timeInMillis

    @JvmStatic
    fun getDayStart(millis: Long): Long = getStartOfDay(millis)

    @JvmStatic
    fun getDayStartTime(millis: Long): Long = getStartOfDay(millis)

    @JvmStatic
    fun getBeginTimeOf(millis: Long): Long = getStartOfDay(millis)

    @JvmStatic
    fun isToday(millis: Long): Boolean = getStartOfDay(millis) == getStartOfDay(System.currentTimeMillis())

    // ---- day lists ----

    /** Day keys of every day from the day of startTime to the day of endTime, in order. */
    @JvmStatic
    fun dateList(startTime: Long, endTime: Long): List<String> {
        val result = ArrayList<String>()
        if (startTime > endTime) {
            return result
        }
        val calendar = calendarOf(startTime).toDayStart()
        val lastDay = getStartOfDay(endTime)
        while (calendar.timeInMillis <= lastDay) {
            result.add(toDayKey(calendar.timeInMillis))
            calendar.add(Calendar.DAY_OF_MONTH, 1)
        }
        return result
    }

    @JvmStatic
    fun getDateKeys(startTime: Long, endTime: Long): List<String> = dateList(startTime, endTime)

    @JvmStatic
    fun getDateArray(startTime: Long, endTime: Long): List<String> = dateList(startTime, endTime)

    /** The seven day keys that start at the given day (or week) key. */
    @JvmStatic
    fun getDateList(timeKey: String): List<String> {
        val calendar = calendarOf(parseTimeKey(timeKey))
        val result = ArrayList<String>(7)
        for (i in 0 until 7) {
            result.add(toDayKey(calendar.timeInMillis))
            calendar.add(Calendar.DAY_OF_MONTH, 1)
        }
        return result
    }

    @JvmStatic
    fun getWeekDayKeys(timeKey: String): List<String> = getDateList(timeKey)

    @JvmStatic
    fun weekdaysOf(timeKey: String): List<String> = getDateList(timeKey)

    /** Whether the day of the given time is one of the day keys. */
    @JvmStatic
    fun containsTime(millis: Long, dateArray: List<String>): Boolean = dateArray.contains(toDayKey(millis))

    // ---- weeks ----

    /** Start of the week (Monday, as the week chart's labels run) that holds the given time. */
    @JvmStatic
    fun getWeekStart(millis: Long): Long {
        val calendar = calendarOf(millis).toDayStart()
        val back = (calendar.get(Calendar.DAY_OF_WEEK) - Calendar.MONDAY + 7) % 7
        calendar.add(Calendar.DAY_OF_MONTH, -back)
        return calendar.timeInMillis
    }

    /** Start of the week that holds millis, counted in whole weeks from weekStart. */
    @JvmStatic
    fun getWeekOffset(weekStart: Long, millis: Long): Long {
        val calendar = calendarOf(weekStart)
        val weeks = Math.floorDiv(getStartOfDay(millis) - weekStart + DAY_MILLIS / 2, 7 * DAY_MILLIS)
        calendar.add(Calendar.DAY_OF_MONTH, (weeks * 7).toInt())
        return calendar.timeInMillis
    }

    /**
     * The weeks that overlap [startTime, endTime], oldest first, keyed by week key; each holds
     * the seven day keys of its week.
     */
    @JvmStatic
    fun getWeeklyDateMap(startTime: Long, endTime: Long): Map<String, List<String>> {
        val result = LinkedHashMap<String, List<String>>()
        if (startTime > endTime) {
            return result
        }
        val calendar = calendarOf(getWeekStart(startTime))
        while (calendar.timeInMillis <= endTime) {
            val weekKey = toDayKey(calendar.timeInMillis)
            result[weekKey] = getDateList(weekKey)
            calendar.add(Calendar.DAY_OF_MONTH, 7)
        }
        return result
    }

    @JvmStatic
    fun weekMap(startTime: Long, endTime: Long): Map<String, List<String>> = getWeeklyDateMap(startTime, endTime)

    /**
     * The day keys from startTime to endTime grouped by week, keyed by how many weeks back the
     * week lies from endTime's week: "0" is the week of endTime, "1" the one before, ...
     */
    @JvmStatic
    fun getTwoWeekDateArray(startTime: Long, endTime: Long): Map<String, List<String>> {
        val result = LinkedHashMap<String, MutableList<String>>()
        val lastWeekStart = getWeekStart(endTime)
        for (day in dateList(startTime, endTime)) {
            val weekStart = getWeekStart(parseTimeKey(day))
            val weeksBack = Math.round((lastWeekStart - weekStart).toDouble() / (7 * DAY_MILLIS))
            result.getOrPut(weeksBack.toString()) { ArrayList() }.add(day)
        }
        return result
    }

    // ---- weekdays ----

    /** Calendar.DAY_OF_WEEK of the given time (Sunday = 1 ... Saturday = 7). */
    @JvmStatic
    fun getCalendarWeekday(millis: Long): Int = calendarOf(millis).get(Calendar.DAY_OF_WEEK)

    /** The seven Calendar weekdays, Sunday first. */
    @JvmStatic
    fun weekdayIterator(): Iterator<Int> = (Calendar.SUNDAY..Calendar.SATURDAY).iterator()

    @JvmStatic
    fun getWeekdayIterator(): Iterator<Int> = weekdayIterator()
}
