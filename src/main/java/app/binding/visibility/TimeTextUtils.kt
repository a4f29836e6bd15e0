/*
 * Formats durations, 24- or 12-hour clock times, weekday selections and percentages into display
 * strings from string resources. It also reads stored settings to clamp the start of a usage
 * window and to decide whether the password-setting tip should show. The only shared state is the
 * pss_set_tips flag cached in pssSetTipsShowed. Once that flag is true, the setting is not read
 * again for the rest of the process.
 */
package app.binding.visibility

import android.annotation.SuppressLint
import android.content.Context
import android.text.format.DateFormat
import app.limit.AppUsageDBUtil
import app.limit.GuardDbHelper
import log.Logger2
import app.usage.model.UsageCounts
import app.util.DateUtils
import com.coloros.talrenix.TalreNixApp
import com.coloros.talrenix.model.entities.DisabledTimeSettings
import com.coloros.talrenix.R
import password.ScreenLimitPassWordUtil
import usage.ui.parseLongOrZero
import java.text.DateFormatSymbols
import java.util.Calendar
import java.util.Locale
import kotlin.math.max

object TimeTextUtils {

    /**
     * Cache of the "pss_set_tips" setting. It only ever goes from false to true, so a false value
     * makes needShowPssSetTips read the setting again on each call.
     */
    private var pssSetTipsShowed = false

    @JvmStatic
    fun formatDuration(context: Context, ms: Long): String {
        // Example: 5,400,000 ms gives hours 1 and minutes 30, so the result is
        // sum_hours_minutes(1, 30); leftover seconds are dropped.
        val hours = ms / 3600000L
        val minutes = ms % 3600000L / 60000L

        return when {
            ms == 0L -> context.getString(R.string.sum_minutes, 0)
            // Any value under one minute, negatives included, lands here, e.g. 45,000 ms.
            ms < 60000L -> context.getString(R.string.less_than_a_minute)
            hours <= 0 -> context.getString(R.string.sum_minutes, minutes)
            // Whole hours, e.g. 7,200,000 ms or 3,630,000 ms, both fall to sum_hours because the
            // seconds are truncated.
            minutes == 0L -> context.getString(R.string.sum_hours, hours)
            else -> context.getString(R.string.sum_hours_minutes, hours, minutes)
        }
    }

    fun formatDurationOrZero(context: Context, ms: Long): String {
        // Gives the same output as formatDuration for every input, because formatDuration handles
        // 0 the same way.
        return if (ms == 0L) context.getString(R.string.sum_minutes, 0) else formatDuration(context, ms)
    }

    @JvmStatic
    @SuppressLint("StringFormatInvalid")
    fun formatHoursAndMinutes(context: Context?, hours: Int, minutes: Int): String {
        // A null context or an hour/minute pair outside 0..23 / 0..59 yields an empty string; 0
        // hours and 0 minutes still produce sum_minutes with 0.
        return context?.let {
            if (isInvalidTime(hours, minutes)) {
                ""
            } else {
                when {
                    hours == 0 -> it.getString(
                        R.string.sum_minutes,
                        minutes
                    )
                    minutes == 0 -> it.getString(
                        R.string.sum_hours,
                        hours
                    )
                    else -> it.getString(
                        R.string.sum_hours_minutes,
                        hours,
                        minutes
                    )
                }
            }
        }.orEmpty()
    }

    @JvmStatic
    @SuppressLint("StringFormatInvalid")
    fun formatAlternateHoursAndMinutes(context: Context?, hours: Int, minutes: Int): String {
        // Same branching as formatHoursAndMinutes but uses the *_alternate resources.
        return context?.let {
            if (isInvalidTime(hours, minutes)) {
                ""
            } else {
                when {
                    hours == 0 -> it.getString(
                        R.string.sum_minutes_alternate,
                        minutes
                    )
                    minutes == 0 -> it.getString(
                        R.string.sum_hours_alternate,
                        hours
                    )
                    else -> it.getString(
                        R.string.sum_hours_minutes_alternate,
                        hours,
                        minutes
                    )
                }
            }
        }.orEmpty()
    }

    @JvmStatic
    fun getAppTitle(context: Context): String {
        // The title depends on the OS version check first and, only when that passes, on whether
        // the device is a tablet.
        return if (OSVersionUtil.isOplusOsAtLeast22()) {
            if (CommonUtils.isTablet()) {
                context.getString(R.string.breath_health)
            } else {
                context.getString(R.string.breath_screen)
            }

        } else {
            context.getString(R.string.app_name)
        }
    }

    @JvmStatic
    fun formatClockTime(hour: Int, minute: Int, is24HourMode: Boolean): String {
        // Example outputs with ':' as separator: 24-hour 9:05 gives "09:05", while 12-hour 15:07
        // gives "3:07" followed directly by the PM marker with no space.
        if (hour < 0 || isInvalidTime(hour, minute)) {
            return ""
        }

        val amPmText: String
        val amPmPosInTime: String
        val time = StringBuilder()

        // 获取语言类型
        val language = Locale.getDefault().language
        // For Chinese the AM/PM text is placed before the hour instead of after the minutes.
        val isZhCN = "zh" == language

        // 是否是24小时显示
        if (is24HourMode) {
            amPmText = ""
            amPmPosInTime = ""
            time.append(String.format(Locale.getDefault(), "%02d", hour))
        } else {
            val isAm = hour < 12
            // Symbols come from the default locale, like the language check above.
            amPmText = DateFormatSymbols().amPmStrings[if (isAm) Calendar.AM else Calendar.PM]
            if (isZhCN) {
                amPmPosInTime = amPmText
                time.append(amPmPosInTime)
            } else {
                amPmPosInTime = ""
            }
            var hour12 = hour
            // Midnight shows as 12, and hours 13 to 23 drop by 12.
            if (hour12 == 0) {
                hour12 = 12
            } else if (hour12 > 12) {
                hour12 -= 12
            }
            time.append(String.format(Locale.getDefault(), "%d", hour12))
        }
        time.append(TimeTextUtils.getTimeSeparator())
        time.append(String.format(Locale.getDefault(), "%02d", minute))
        if (!isZhCN) {
            time.append(amPmText)
        }
        return time.toString()
    }

    @JvmStatic
    fun getTimeSeparator(): Char {
        val bestDateTimePattern =
            DateFormat.getBestDateTimePattern(Locale.getDefault(), "Hm")
        // Takes the character right after the last 'H' in the locale's hour-minute pattern. When
        // 'H' is the last character, ':' is used.
        var index = bestDateTimePattern.lastIndexOf('H') + 1
        // Example: pattern "HH:mm" gives lastIndexOf 1, so index 2 returns ':'. If the pattern has
        // no 'H', index becomes 0 and its first character is returned.
        return if (index < bestDateTimePattern.length) bestDateTimePattern[index] else ':'
    }

    @JvmStatic
    private fun isInvalidTime(hour: Int, minute: Int): Boolean {
        return hour < 0 || hour >= 24 || minute < 0 || minute >= 60
    }

    @JvmStatic
    suspend fun getBeginTime(endTime: Long, currentTime: Long): Long {
        var beginTime = DateUtils.getBeginTimeOf(currentTime)
        val restartTimeFromClose = parseLongOrZero(
            AppUsageDBUtil.getSettingsValue2(
                TalreNixApp.getAppContext(),
                "restart_time_from_close"
            )
        )
        val privacyUserAgreeTime = parseLongOrZero(
            AppUsageDBUtil.getSettingsValue2(
                TalreNixApp.getAppContext(),
                "privacy_user_agree_time"
            )
        )
        // Both stored timestamps go through parseLongOrZero. They only raise the start when both
        // lie before endTime. Example: start 1000, restart 1500, agree 1200, end 2000 gives 1500.
        if (restartTimeFromClose < endTime && privacyUserAgreeTime < endTime) {
            beginTime = max(max(beginTime, restartTimeFromClose), privacyUserAgreeTime)
        } else {
            // A stored timestamp at or after endTime collapses the window to one millisecond
            // before endTime, e.g. end 2000 gives 1999.
            beginTime = endTime - 1
            Logger2.debug("ObjUtils", "please not update system time to error time")
        }
        Logger2.debug(
            "ObjUtils",
            "beginTime = $beginTime restartTimeFromClose = $restartTimeFromClose privacyUserAgreeTime = $privacyUserAgreeTime endTime = $endTime"
        )
        return beginTime
    }

    @JvmStatic
    suspend fun hasNonEmptyIdentifier(): Boolean {
        val identifier = ScreenLimitPassWordUtil.getPassWord()

        // A null or empty password counts as not set.
        return identifier.isNullOrEmpty() == false
    }

    @JvmStatic
    suspend fun needShowPssSetTips(): Boolean {
        return run {
            // When this check holds, the method returns false without reading or updating the
            // cached tip flag.
            if (GuardDbHelper.isAdmin(TalreNixApp.getAppContext())) {
                Logger2.info("ObjUtils", "no need check,because is binding")
                return@run false
            }
            if (!pssSetTipsShowed) {
                pssSetTipsShowed = AppUsageDBUtil.getSettingsState(
                    TalreNixApp.getAppContext(),
                    "pss_set_tips"
                )
            }
            val hasPss = hasNonEmptyIdentifier()
            Logger2.info("ObjUtils", "pssTipsShowed pssSetTipsShowed:${pssSetTipsShowed} hasPss:$hasPss")
            // The tip shows only when it has not been recorded as shown and no password exists.
            !pssSetTipsShowed && !hasPss
        }
    }

    @JvmStatic
    fun formatWeekdays(context: Context, daysForWeek: Int): String {
        val listNum = context.resources.getStringArray(R.array.number_week_of_month) ?: return ""
        val weekDaysDescription = ArrayList<String>()
        val state = DisabledTimeSettings()
        state.setmDaysOfWeek(daysForWeek)
        // All-days and no-days masks get fixed wording before any labels are built.
        if (state.isWeekdaySelectedAll()) {
            return context.resources.getString(R.string.app_usage_setting_everyday)
        }
        if (state.isWeekdaySelectedNone()) {
            return context.resources.getString(R.string.never)
        }
        var lastSelectedIndex = -1
        var consecutiveCount = 0
        // Bit position i+1 maps to label listNum[i]. Each selected day right after the previous
        // one raises consecutiveCount. A gap resets the count to 0 and leaves lastSelectedIndex
        // unchanged.
        for (i in 0..6) {
            if (state.isWeekdaySelected(i+1)){
                if (lastSelectedIndex != i - 1 && lastSelectedIndex != -1) {
                    consecutiveCount = 0
                } else {
                    consecutiveCount++
                    lastSelectedIndex = i
                }
                weekDaysDescription.add(listNum[i])
            }
        }
        // a single run of more than two consecutive days is shown as a range
        if (consecutiveCount > 2 && weekDaysDescription.size > 2) {
            val separator = context.getString(R.string.weekday_range_separator)
            return weekDaysDescription[0] + separator + weekDaysDescription[weekDaysDescription.size - 1]
        }
        if(weekDaysDescription.isEmpty()){
            return ""
        }
        val builder = StringBuilder()
        val daysCount = weekDaysDescription.count()
        // Labels are joined with single spaces, with no trailing space.
        for (i in 0 until daysCount) {
            builder.append(weekDaysDescription[i])
            if (i < weekDaysDescription.size - 1) {
                builder.append(" ")
            }
        }
        return builder.toString()

    }

    @JvmStatic
    fun weekdayToBitMask(weekdayNumber: Int): Int {
        // Day 1 maps to bit 7 and days 2 to 7 map to bits 1 to 6, so bit 0 is never produced.
        // Example: 3 gives 4. Any other number gives 0.
        return when (weekdayNumber) {
            1 -> 1 shl 7
            2 -> 1 shl 1
            3 -> 1 shl 2
            4 -> 1 shl 3
            5 -> 1 shl 4
            6 -> 1 shl 5
            7 -> 1 shl 6
            else -> 0
        }
    }

    @JvmStatic
    fun logDateValues(
        values: Map<String, Map<String, Map<String, UsageCounts>>?>
    ) {
        // Logs how many entries each key holds; a null inner map logs as null.
        for ((k, v) in values) {
            val dateValuesSize = v?.size
            Logger2.debug("ObjUtils", "privateValidateValueSize date = $k , dateValues.size = $dateValuesSize")
        }
    }

    @JvmStatic
    fun formatPercent(context: Context, value: Int): String {
        var percentText: String?
        percentText = context.getString(R.string.percents, value)
        // The value is first formatted by the percents resource, then embedded as text in
        // unlocked_usage_format.
        return context.getString(
            R.string.unlocked_usage_format,
            percentText
        )
    }
}
