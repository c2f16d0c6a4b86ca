package com.selsatix.task.date

import java.util.Calendar
import java.util.Date

fun SimpleDate.previousDay(): SimpleDate {
    val time = Calendar.getInstance()
    time[Calendar.YEAR] = year
    // Calendar months are zero-based, so the 1-based month shifts down.
    time[Calendar.MONTH] = month - 1
    time[Calendar.DATE] = day
    // add() rolls over month and year, e.g. 2024-03-01 becomes 2024-02-29.
    time.add(Calendar.DAY_OF_YEAR, -1)
    return time.time.fromDate()
}

/**
 * create and init a Calendar by this SimpleDate
 */
fun SimpleDate.toCalendar2(): Calendar {
    // Only date fields are set, so time of day stays at the current clock time.
    return Calendar.getInstance().also {
        it[Calendar.YEAR] = year
        it[Calendar.MONTH] = month - 1
        it[Calendar.DATE] = day
    }
}

/**
 * return [target] after setting [target]'s year, month and day from this SimpleDate
 */
private fun SimpleDate.fillCalendar(target: Calendar): Calendar {
    // Mutates the caller's calendar and keeps its time of day and time zone.
    return target.also {
        it[Calendar.YEAR] = year
        it[Calendar.MONTH] = month - 1
        it[Calendar.DATE] = day
    }
}

fun SimpleDate.toDate(): Date = toCalendar2().time

fun SimpleDate.toDateWith(target: Calendar): Date = fillCalendar(target).time

/**
 * wrap java.util.Date with a Calendar to gain a SimpleDate
 */
fun Date.fromDate(): SimpleDate {
    val calendar = Calendar.getInstance()
    calendar.time = this
    val year = calendar[Calendar.YEAR]
    val month = calendar[Calendar.MONTH] + 1
    val day = calendar[Calendar.DAY_OF_MONTH]
    return SimpleDate(year, month, day)
}
