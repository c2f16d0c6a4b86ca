package com.selsatix.task.data.taskchange

import com.selsatix.task.data.DueData
import com.selsatix.task.utils.DateUtils
import java.util.Date

/**
 * The dates a postpone gives a task: a start and, when the task spans a range, a due date.
 * A range without a special clock carries only days (allDay): the task keeps its own time of
 * day and moves to the range's day. With a special clock the start's time is the new time.
 * isShiftStart marks a range whose start and due moved together, keeping the span.
 */
class DueDateRange(
    var startDate: Date?,
    var dueDate: Date?,
    val isSpecialClock: Boolean,
    val isShiftStart: Boolean = false
) {

    /**
     * A single start date with no due date.
     */
    constructor(startDate: Date?, isSpecialClock: Boolean) : this(startDate, null, isSpecialClock)

    /**
     * True when the range carries days only, with no time of its own.
     */
    val allDay: Boolean
        get() = !isSpecialClock

    /**
     * A range of days only is cut to the start of its days; a range with a clock stays as it is.
     */
    fun normalize() {
        if (allDay) {
            startDate = startDate?.let { DateUtils.startOfDay(it) }
            dueDate = dueDate?.let { DateUtils.startOfDay(it) }
        }
    }

    /**
     * The range as the dates of a task.
     */
    fun toDueDataModel(): DueData {
        val dueData = DueData()
        dueData.startDate = startDate
        dueData.dueDate = dueDate
        dueData.allDay = allDay
        return dueData
    }
}
