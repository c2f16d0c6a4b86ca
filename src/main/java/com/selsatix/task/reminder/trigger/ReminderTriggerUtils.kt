/*
 * Extension functions that turn a TriggerRule's optional year-to-second fields into a signed
 * millisecond offset, classify which fields are set, and build reminder text from the
 * application's resources. The shape checks (hasDayAndTime and the single-field predicates) feed
 * isOnTime here and the branching in TriggerConverter. The short title picks one unit, while the
 * detail text splits a negative offset into days before plus a clock time.
 */
package com.selsatix.task.reminder.trigger

import com.selsatix.task.SelsaTixApplicationBase
import com.selsatix.task.resources.R.plurals
import com.selsatix.task.resources.R.string
import com.selsatix.task.utils.DateUtils
import java.util.concurrent.TimeUnit

/**
 * Compares total milliseconds rather than fields, so a one-week rule equals a seven-day rule.
 */
fun TriggerRule.isSameDuration(other: TriggerRule): Boolean {
    return this.toMillis() == other.toMillis()
}

fun TriggerRule.toMillis(): Long {
    return durationMillis()
}

/**
 * A rule holding day, hour, minute and second is never on-time, even when all four are zero.
 */
fun TriggerRule.isOnTime(): Boolean {
    return !hasDayAndTime() && 0L == durationMillis()
}

/**
 * Missing fields count as zero, a year as 365 days and a month as 30. Example: week 1, day 2, hour
 * 3 gives 9 days plus 3 hours, 788,400,000 ms.
 */
fun TriggerRule.durationMillis(): Long {
    val yearly = TimeUnit.DAYS.toMillis((year?.toLong() ?: 0L) * 365)
    val monthly = TimeUnit.DAYS.toMillis((month?.toLong() ?: 0L) * 30)
    val weekly = TimeUnit.DAYS.toMillis((week?.toLong() ?: 0L) * 7)
    val days = TimeUnit.DAYS.toMillis(day?.toLong() ?: 0L)
    val hours = TimeUnit.HOURS.toMillis(hour?.toLong() ?: 0L)
    val minutes = TimeUnit.MINUTES.toMillis(minute?.toLong() ?: 0L)
    val seconds = TimeUnit.SECONDS.toMillis(second?.toLong() ?: 0L)
    return if (positive) {
        yearly + monthly + weekly + days + hours + minutes + seconds
    } else -(yearly + monthly + weekly + days + hours + minutes + seconds)
}

fun TriggerRule.toDisplayString(isDetail: Boolean): String {
    return if (isDetail) {
        detailText(this)
    } else {
        titleText(this)
    }
}

private fun titleText(trigger: TriggerRule): String {
    val application = SelsaTixApplicationBase.getInstance()
    val res = application.resources
    if (trigger.durationMillis() == 0L) {
        return res.getString(string.reminder_title_on_time)
    }

    // The first set field among week, day, hour and minute decides the title; year, month and
    // second alone fall through to the on-time text.
    trigger.week?.let { week ->
        return res.getQuantityString(plurals.reminder_custom_time_week, week, week)
    }

    trigger.day?.let { day ->
        return if (day % 7 == 0) {
            val days = day / 7
            res.getQuantityString(plurals.reminder_custom_time_week, days, days)
        } else {
            res.getQuantityString(plurals.reminder_custom_time_day, day, day)
        }
    }

    trigger.hour?.let { hour ->
        return res.getQuantityString(plurals.reminder_custom_time_hour, hour, hour)
    }

    trigger.minute?.let { minute ->
        return res.getQuantityString(plurals.reminder_custom_time_minute, minute, minute)
    }

    return res.getString(string.reminder_title_on_time)
}


/**
 * Negative rules count back from the due day; positive ones stay on it.
 */
private fun detailText(trigger: TriggerRule): String {
    return if (trigger.positive) {
        afterDetailText(trigger)
    } else {
        beforeDetailText(trigger)
    }
}

// Shows a negative offset as the number of days before and the clock time on that day.
private fun beforeDetailText(trigger: TriggerRule): String {
    val minuteDuration: Int = trigger.minute?.let {
        if (it == 0) {
            0
        } else {
            60 - it
        }
    } ?: 0

    // The hour becomes its complement to 24 (midnight stays 0), borrowing one more when minutes were borrowed. With
    // no hour, the time is 9:00. Example: hour 14, minute 30 gives 09:30.
    val hourDuration: Int = trigger.hour?.let {
        if (minuteDuration == 0) {
            (24 - it) % 24
        } else {
            24 - it - 1
        }
    } ?: 9

    val timeStr = " (" + DateUtils.formatHourMinute(hourDuration, minuteDuration) + ")"
    // A missing hour also counts as borrowed, since null is not 0. A borrowed clock time lands on
    // the previous day, adding one day; a missing day counts as 1. Example: day 1, hour 15, minute
    // 0 gives 09:00 two days before.
    val borrowed = trigger.hour != 0 || minuteDuration != 0
    val dayDuration = trigger.day?.let { if (borrowed) it + 1 else it } ?: 1
    val res = SelsaTixApplicationBase.getInstance().resources
    if (dayDuration % 7 == 0) {
        val days = dayDuration / 7
        return res.getQuantityString(plurals.reminder_custom_time_week, days, days) + timeStr
    }
    return res.getQuantityString(plurals.reminder_custom_time_day, dayDuration, dayDuration) + timeStr
}

private fun afterDetailText(trigger: TriggerRule): String {
    // The day count is ignored; the time defaults to 9:00 on the due day.
    val hourDuration: Int = trigger.hour?.let { it } ?: 9
    val minuteDuration: Int = trigger.minute?.let { it } ?: 0
    val timeStr = " (" + DateUtils.formatHourMinute(hourDuration, minuteDuration) + ")"

    val application = SelsaTixApplicationBase.getInstance()
    return application.getString(string.reminder_this_day) + timeStr
}

/**
 * Year, month and week must be absent and all four smaller fields present, even if zero.
 */
fun TriggerRule.hasDayAndTime(): Boolean {
    return year == null && month == null && week == null &&
            day != null && hour != null && minute != null && second != null
}

/**
 * Each of these predicates requires exactly one of the seven fields to be present, whatever its
 * value.
 */
fun TriggerRule.isWeekOnly(): Boolean {
    return year == null && month == null && week != null &&
            day == null && hour == null && minute == null && second == null
}

fun TriggerRule.isDayOnly(): Boolean {
    return year == null && month == null && week == null &&
            day != null && hour == null && minute == null && second == null
}

fun TriggerRule.isHourOnly(): Boolean {
    return year == null && month == null && week == null &&
            day == null && hour != null && minute == null && second == null
}

fun TriggerRule.isMinuteOnly(): Boolean {
    return year == null && month == null && week == null &&
            day == null && hour == null && minute != null && second == null
}
