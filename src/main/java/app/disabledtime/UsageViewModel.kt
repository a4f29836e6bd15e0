package app.disabledtime

import android.app.Application
import android.icu.text.DateFormatSymbols
import androidx.databinding.ObservableField
import androidx.lifecycle.MutableLiveData
import app.binding.visibility.TimeTextUtils
import app.binding.visibility.ViewState
import app.overview.model.MainModel
import app.util.DateUtils
import com.coloros.talrenix.R
import kotlin.math.abs

abstract class UsageViewModel(application: Application) : BaseAppViewModel(application) {

    val headerText: ObservableField<String?> = ObservableField<String?>()
    val dayText: ObservableField<String?> = ObservableField<String?>()
    val weekText: ObservableField<String?> = ObservableField<String?>()
    val summaryText: ObservableField<String?> = ObservableField<String?>()
    val dailyLabel: MutableLiveData<String?> = MutableLiveData<String?>()
    val weeklyLabel: MutableLiveData<String?> = MutableLiveData<String?>()
    val monthlyLabel: MutableLiveData<String?> = MutableLiveData<String?>()
    val weekProgress: MutableLiveData<Float?> = MutableLiveData<Float?>()
    val dayProgress: MutableLiveData<Float?> = MutableLiveData<Float?>()

    /**
     * Display mode; 0 selects the minute-based labels in [updateLabels].
     */
    val selectedIndex: MutableLiveData<Int?> = MutableLiveData<Int?>()
    val resultState: MutableLiveData<ViewState<Any?>?> = MutableLiveData<ViewState<Any?>?>()

    private val weekdayNames: Array<String>

    init {
        this.weekdayNames = this.getWeekdayNames()
    }

    /**
     * Computes and exposes the axis label strings.
     *
     * @param totalTime Chart range in milliseconds.
     */
    fun updateLabels(totalTime: Int) {
        val mode: Int? = this.selectedIndex.getValue()
        // A null mode is handled like any non-zero mode and gets hour labels.
        if (mode != null && mode == 0) {
            // Minute labels are always 0, 30 and 60, whatever totalTime is.
            this.dailyLabel.setValue(
                this.context.getString(
                    R.string.ud_time_label_format,
                    0
                )
            )
            this.weeklyLabel.setValue(
                this.context.getString(
                    R.string.ud_time_label_format,
                    30
                )
            )
            this.monthlyLabel.setValue(
                this.context.getString(
                    R.string.ud_time_label_format,
                    60
                )
            )
            this.summaryText.set(
                this.context.getString(R.string.ud_time_label_format, 60)
            )
        } else {
            this.summaryText.set(" " + this.context.getString(R.string.time_label_format, 12))

            // 16 h and 24 h ranges have their own label steps, anything else uses 8 h.
            when (totalTime) {
                57600000 -> {
                    this.dailyLabel.setValue(
                        this.context.getString(R.string.time_label_format, 0)
                    )
                    this.weeklyLabel.setValue(
                        this.context.getString(
                            R.string.time_label_format,
                            8
                        )
                    )
                    this.monthlyLabel.setValue(
                        this.context.getString(
                            R.string.time_label_format,
                            16
                        )
                    )
                }

                86400000 -> {
                    this.dailyLabel.setValue(
                        this.context.getString(R.string.time_label_format, 0)
                    )
                    this.weeklyLabel.setValue(
                        this.context.getString(
                            R.string.time_label_format,
                            12
                        )
                    )
                    this.monthlyLabel.setValue(
                        this.context.getString(
                            R.string.time_label_format,
                            24
                        )
                    )
                }

                else -> {
                    this.dailyLabel.setValue(
                        this.context.getString(R.string.time_label_format, 0)
                    )
                    this.weeklyLabel.setValue(
                        this.context.getString(
                            R.string.time_label_format,
                            4
                        )
                    )
                    this.monthlyLabel.setValue(
                        this.context.getString(
                            R.string.time_label_format,
                            8
                        )
                    )
                }
            }
        }
    }

    /**
     * Returns single-letter weekday labels. For 0 they come from the resource
     * array, otherwise from the locale's narrow names, Monday first and
     * Sunday last.
     *
     * @return A List<String> of seven weekday labels.
     */
    fun getWeekdayLabels(weekCount: Int): List<String> {
        var labels: Array<String>
        if (weekCount == 0) {
            labels = this.context.resources
                .getStringArray(R.array.labels_weekdays_single_letters)
        } else {
            // A new DateFormatSymbols is built on each call, so these labels follow the default
            // locale at call time.
            val weekdays: Array<String> = this.getWeekdayNames()
            // DateFormatSymbols weekday arrays hold Sunday at index 1 and Saturday at index 7, and
            // index 0 is unused. Seeding every slot with Sunday leaves it in the last slot once
            // the loop has filled the others.
            labels = Array(7) { weekdays[1] } // Sunday fills every slot first.

            var i = 0
            val n = weekdays.size
            while (i < n) {
                val weekday: String = weekdays[i]
                // Shifting by two moves Monday (index 2) into slot 0 and Saturday (index 7) into
                // slot 5, so the labels run Monday to Sunday.
                if (i > 1) {
                    labels[i - 2] = weekday
                }
                i++
            }
        }

        val lengthLabels = mutableListOf<String>()
        for (label in labels) {
            lengthLabels += label
        }
        return lengthLabels
    }

    /**
     * Formats a given time duration using its largest applicable units.
     */
    protected fun formatDuration(etime: Long): String? {
        return TimeTextUtils.formatDuration(this.context, etime)
    }

    /**
     * Formats the given minute quantity into a human readable time duration.
     *
     * @param minutes A duration in minutes.
     * @return         A formatted time duration.
     */
    fun formatMinutes(minutes: Int): String? {
        // The sign is dropped because callers choose an up or down string from the sign, so only
        // the magnitude is formatted.
        val `val`: Int = abs(minutes)
        // Multiplying by a Long keeps the product in Long, so 90 minutes gives 5,400,000 ms
        // without Int overflow.
        return this.formatDuration(`val` * 60000L)
    }

    /**
     * Counts the days of the week given by [timeKey] from the restart day up
     * to and including today; 1 while the restart time is still ahead.
     *
     * @param timeKey Key of the week.
     */
    protected fun getDayOfWeekIndex(timeKey: String): Int {
        val now: Long = System.currentTimeMillis()
        val date: Long = MainModel.getRestartTime()

        // Before the restart time has passed, at least one day is reported instead of a zero or
        // negative count.
        if (now < date) {
            return 1
        }

        val currentWeek: List<String> = DateUtils.getWeekDayKeys(timeKey)
        val startDay: String = DateUtils.formatDayKey(date)
        val today: String = DateUtils.formatDayKey(now)
        // Indexes are zero-based, so today counts itself and the restart day is included too. For
        // example, with the restart on the week's second day (index 1) and today on its fourth
        // (index 3), the result is 4 - 1 = 3. A today outside the week counts as 7, and a restart
        // before the week subtracts nothing.
        return (if (currentWeek.contains(today)) currentWeek.indexOf(today) + 1 else 7) -
                (if (currentWeek.contains(startDay)) currentWeek.indexOf(startDay) else 0)
    }

    /**
     * Formats user-facing change-from-last-week labels
     *
     * @param change The total change from last week.
     * @return A preferably internationalized String.
     */
    fun formatWeekCompare(change: Int): String {
        val formattedString: String
        // formatMinutes drops the sign, so only the chosen string resource shows whether usage
        // went up or down.
        formattedString = if (change > 0) {
            this.context.getString(
                R.string.fmt_weekly_change_up,
                this.formatMinutes(change)
            )
        } else if (change < 0) {
            this.context.getString(
                R.string.fmt_weekly_change_down,
                this.formatMinutes(change)
            )
        } else {
            this.context.getString(R.string.fmt_weekly_change_none)
        }
        return formattedString
    }

    /**
     * Formats user-facing daily comparison labels.
     *
     * @param date     The day shown in the message.
     * @param averages The difference in minutes.
     * @return A string, localized for format order.
     */
    fun formatDailyCompare(date: String, averages: Int): String {
        val message: String
        // Sign handling matches formatWeekCompare, with the date passed first and the unsigned
        // minutes second.
        message = if (averages > 0) {
            this.context.getString(
                R.string.fmt_daily_compare_up,
                date,
                this.formatMinutes(averages)
            )
        } else if (averages < 0) {
            this.context.getString(
                R.string.fmt_daily_compare_down,
                date,
                this.formatMinutes(averages)
            )
        } else {
            this.context.getString(
                R.string.fmt_daily_compare_none,
                date
            )
        }
        return message
    }

    /**
     * Formats user-facing change-from-last-period labels for the weekly view.
     *
     * @param date     The day shown in the message.
     * @param averages The difference between the current and last periods.
     * @return A String with the user-faceable result.
     */
    fun formatWeeklyCompare(date: String, averages: Int): String {
        val result: String
        result = if (averages > 0) {
            this.context
                .getString(
                    R.string.fmt_weekly_compare_up, date,
                    this.formatMinutes(averages)
                )
        } else if (averages < 0) {
            this.context
                .getString(
                    R.string.fmt_weekly_compare_down, date,
                    this.formatMinutes(averages)
                )
        } else {
            this.context.getString(
                R.string.fmt_weekly_compare_none,
                date
            )
        }

        return result
    }

    /**
     * Formats today's usage comparison message.
     *
     * @param change The difference in minutes; positive, negative or 0.
     * @return A formatted usage message including the change.
     */
    fun formatTodayCompare(change: Int): String {
        val result: String
        result = if (change > 0) {
            this.context.getString(
                R.string.today_compare_more,
                this.formatMinutes(change)
            )
        } else if (change < 0) {
            this.context.getString(
                R.string.today_compare_less,
                this.formatMinutes(change)
            )
        } else {
            this.context.getString(R.string.today_compare_even)
        }
        return result
    }

    /**
     * Returns the average time message.
     *
     * @param time  Time spent in use.
     * @param count Number of periods.
     */
    fun formatAverageTime(time: Long, count: Int): String {
        // count must be non-zero, because Long division by zero throws ArithmeticException.
        val average: Long = time / count
        if (average == 0L) {
            return this.context
                .getString(R.string.time_average_minutes, 0)
        } else if (average < 60000L) {
            return this.context
                .getString(R.string.time_average_less_one)
        } else if (average <= 3600000L) {
            val minutes: Long = average / 60000L
            return this.context
                .getString(R.string.time_average_minutes, minutes)
        } else {
            val hours: Long = average / 3600000L
            val minutes: Long = (average % 3600000L) /
                    60000L
            return this.context.getString(
                R.string.time_average_fmt,
                hours,
                minutes
            )
        }
    }

    /**
     * @return Narrow stand-alone weekday names; Sunday is at index 1.
     */
    fun getWeekdayNames(): Array<String> {
        return DateFormatSymbols()
            .getWeekdays(DateFormatSymbols.STANDALONE, DateFormatSymbols.NARROW)
    }

    /**
     * Rounds the given daily screen time up to the chart range of 8, 16 or
     * 24 hours.
     *
     * @param screenTime The current maximum daily screen time.
     * @return The chart range in milliseconds.
     */
    fun roundToBucket(screenTime: Int): Int {
        // Exactly 16 h (57,600,000 ms) stays in the 16 h range, while 1 ms more moves it to 24 h.
        // Anything up to 8 h, including zero or negative values, gives the 8 h range.
        return if (screenTime > 57600000) {
            86400000
        } else if (screenTime > 28800000) {
            57600000
        } else {
            28800000
        }
    }
}
