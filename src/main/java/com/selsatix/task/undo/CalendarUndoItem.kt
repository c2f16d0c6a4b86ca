/*
 * Holds a calendar event's id with its due start and end dates as returned by DateUtils.copyDate,
 * and fromEvent builds one from a CalendarEvent for the calendar undo model.
 */
package com.selsatix.task.undo

import com.selsatix.task.data.CalendarEvent
import com.selsatix.task.utils.DateUtils
import java.util.Date

class CalendarUndoItem(
    @JvmField var id: Long,
    @JvmField var startDate: Date?,
    @JvmField var endDate: Date?
) {

    companion object {
        fun fromEvent(event: CalendarEvent): CalendarUndoItem {
            val id: Long = event.id
            val startDate = DateUtils.copyDate(event.dueStart)
            val endDate = DateUtils.copyDate(event.dueEnd)
            return CalendarUndoItem(id, startDate, endDate)
        }
    }
}
