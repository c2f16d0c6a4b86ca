/*
 * Both public functions send each item through the shared calculate, which turns one item's repeat
 * rule into occurrence ranges. Only items with at least one occurrence are kept, in an
 * insertion-ordered map wrapped in RepeatDates. A task is keyed by its sid and an event by its
 * newUniqueEventId, and each range carries that key.
 */
package com.selsatix.task.service

import android.text.TextUtils
import com.google.ical.compat.javautil.DateIteratorFactory
import com.selsatix.task.data.CalendarEvent
import com.selsatix.task.data.DateRangeEntity
import com.selsatix.task.data.Task2
import com.selsatix.task.utils.DateUtils
import java.util.Date
import java.util.TimeZone

/**
 * The occurrences of repeating tasks and calendar events that start in a range [start, end), each
 * as a date range that keeps the item's length, without its excluded days. The series is counted
 * from the first repeat date (the start when that is unset), in the item's time zone; all-day
 * items use the device's zone (as RepeatUtils.getNextRepeatDate).
 */
object CalendarRepeatService {

    class RepeatDates<T>(val values: Map<T, List<DateRangeEntity>>)

    fun calculateRepeatTasks(tasks: List<Task2>, start: Date, end: Date): RepeatDates<Task2> {
        val values = LinkedHashMap<Task2, List<DateRangeEntity>>()
        for (task in tasks) {
            val dates = calculate(task.sid, task.startDate, task.dueDate, task.repeatFirstDate, task.repeatFlag,
                    task.isAllDay, task.timeZone, task.exDateValues, start, end)
            if (dates.isNotEmpty()) {
                values[task] = dates
            }
        }
        return RepeatDates(values)
    }

    fun calculateRepeatEvents(events: List<CalendarEvent>, start: Date, end: Date): RepeatDates<CalendarEvent> {
        val values = LinkedHashMap<CalendarEvent, List<DateRangeEntity>>()
        for (event in events) {
            // Null exDates count as no excluded days.
            val dates = calculate(event.newUniqueEventId, event.dueStart, event.dueEnd, event.repeatFirstDate,
                    event.repeatFlag, event.isAllDay(), event.timeZone, event.exDates ?: emptyList(), start, end)
            if (dates.isNotEmpty()) {
                values[event] = dates
            }
        }
        return RepeatDates(values)
    }

    private fun calculate(sid: String?, itemStart: Date?, itemEnd: Date?, firstDate: Date?, repeatFlag: String?,
                          allDay: Boolean, timeZoneId: String?, excluded: List<Date>, start: Date, end: Date):
            List<DateRangeEntity> {
        val result = ArrayList<DateRangeEntity>()
        if (TextUtils.isEmpty(repeatFlag) || itemStart == null) {
            return result
        }
        val seriesStart = firstDate ?: itemStart
        // Occurrence length in ms: an item from 9:00 to 10:30 gives 5,400,000, so an occurrence
        // starting at 9:00 ends at 10:30. An item with no end gets ranges with no end.
        val length = if (itemEnd == null) 0L else itemEnd.time - itemStart.time
        val timeZone = if (allDay || TextUtils.isEmpty(timeZoneId)) TimeZone.getDefault()
        else TimeZone.getTimeZone(timeZoneId)
        // Shifts the series start by the zone's offset at that instant, for example +28,800,000 ms
        // for UTC+8, before it goes to the iterator together with the zone.
        val wallStart = Date(seriesStart.time + timeZone.getOffset(seriesStart.time))
        // A bare rule such as FREQ=DAILY becomes RRULE:FREQ=DAILY.
        val rule = if (repeatFlag!!.startsWith("RRULE")) repeatFlag else "RRULE:$repeatFlag"
        val iterator = try {
            DateIteratorFactory.createDateIterator(rule, wallStart, timeZone, false)
        } catch (e: Exception) {
            // An unparsable rule gives no occurrences instead of an error.
            return result
        }
        while (iterator.hasNext()) {
            val date = iterator.next()
            // Occurrences arrive in ascending order, so the first one at or after end stops the
            // loop; a rule with no end would otherwise never finish.
            if (!date.before(end)) {
                break
            }
            // Exclusions match by calendar day, so an excluded date drops the occurrence on that
            // day whatever its time.
            if (date.before(start) || excluded.any { DateUtils.isSameDay(it, date) }) {
                continue
            }
            result.add(DateRangeEntity(sid, date, if (itemEnd == null) null else Date(date.time + length)))
        }
        return result
    }
}
