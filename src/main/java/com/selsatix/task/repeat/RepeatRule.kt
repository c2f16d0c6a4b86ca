package com.selsatix.task.repeat

import com.google.ical.values.DateValue
import com.google.ical.values.Frequency
import com.google.ical.values.RRule
import com.google.ical.values.WeekdayNum
import java.text.ParseException

/**
 * A task's repeat rule, read from its repeat flag; a null flag throws a ParseException ("RRULE:FREQ=WEEKLY;BYDAY=TU"; a flag without
 * the "RRULE:" prefix gets it).
 */
class RepeatRule @Throws(ParseException::class) constructor(repeatFlag: String?) {

    val rrule: RRule = when {
        repeatFlag == null -> throw ParseException("no repeat flag", 0)
        repeatFlag.startsWith("RRULE") -> RRule(repeatFlag)
        else -> RRule("RRULE:$repeatFlag")
    }

    fun frequency(): Frequency? = rrule.freq

    val freq: Frequency?
        get() = rrule.freq

    /**
     * How many times the task repeats in all (COUNT), 0 when the series is not counted.
     */
    val count: Int
        get() = rrule.count

    /**
     * The last day the task repeats on (UNTIL), null when the series has no end date.
     */
    val endDate: DateValue?
        get() = rrule.until

    /**
     * Ends the series on a day (null: no end date).
     */
    fun setEndDate(until: DateValue?) {
        rrule.until = until
    }

    /**
     * Ends the series after count times (0: not counted).
     */
    fun setEndCount(count: Int) {
        rrule.count = count
    }

    /**
     * The week days of BYDAY, each with its position in the month or year (0 for none).
     */
    fun byDay(): List<WeekdayNum> = rrule.byDay ?: emptyList()

    fun interval(): Int = rrule.interval

    /**
     * The days of the month of BYMONTHDAY.
     */
    fun exceptions(): List<Int> = rrule.byMonthDay?.toList() ?: emptyList()

    /**
     * The months of BYMONTH.
     */
    fun weekStartDays(): List<Int> = rrule.byMonth?.toList() ?: emptyList()

    /**
     * The rule in its flag text, "RRULE:FREQ=WEEKLY;BYDAY=TU".
     */
    fun toRuleString(): String = rrule.toIcal()
}
