package com.selsatix.task.duedate

import com.selsatix.task.common.analytics.AnalyticsHelper
import com.selsatix.task.data.DueData
import com.selsatix.task.data.Task2
import com.selsatix.task.data.taskchange.DueDataSetModel
import com.selsatix.task.model.DueDataModifyModel
import com.selsatix.task.utils.DateUtils
import java.util.Date
import java.util.TimeZone

/**
 * Moves the dates of a task through a [DueDataModifyModel], and keeps count of the tasks whose
 * dates a drag changed. The count is reported when the drag ends and dropped when the list
 * refreshes after any other change.
 */
object DragEditorTracker {

    private var dragEditedCount = 0

    /**
     * Puts the dates of data into the model. With isDateChanged both ends moved: the model takes
     * data's start, its time of day too unless data is a day alone (all day), which keeps the
     * model's time of day, and the due moves as far, keeping the span between them. Otherwise
     * the model takes data's start, due and all-day flag; withoutTime an all-day date is cut to
     * the start of its day. isFloating false fixes the dates to the device's time zone.
     * isDragEdited counts the task as changed by a drag.
     */
    @JvmStatic
    fun applyDueData(
        dueDataModel: DueDataModifyModel,
        data: DueData,
        isDateChanged: Boolean,
        isFloating: Boolean,
        withTime: Boolean,
        isDragEdited: Boolean
    ) {
        val modelStart = dueDataModel.startDate
        val dataStart = data.startDate
        if (isDateChanged && modelStart != null && dataStart != null) {
            val days = DateUtils.getDaysBetween(modelStart, dataStart)
            val timeMoved = if (data.allDay) 0L else dataStart.time - DateUtils.addDays(modelStart, days).time
            dueDataModel.startDate = Date(DateUtils.addDays(modelStart, days).time + timeMoved)
            dueDataModel.dueDate = dueDataModel.dueDate?.let { Date(DateUtils.addDays(it, days).time + timeMoved) }
        } else {
            var start = data.startDate
            var due = data.dueDate
            if (!withTime && data.allDay) {
                start = start?.let { DateUtils.startOfDay(it) }
                due = due?.let { DateUtils.startOfDay(it) }
            }
            dueDataModel.startDate = start
            dueDataModel.dueDate = due
            dueDataModel.isAllDay = data.allDay
        }
        dueDataModel.isFloating = isFloating
        if (isDragEdited) {
            dragEditedCount++
        }
    }

    /**
     * Writes the model's dates and repeat rule to the task. A timed task edited without floating
     * takes the device's time zone.
     */
    @JvmStatic
    fun applyModelToTask(task: Task2, model: DueDataModifyModel) {
        task.startDate = model.startDate
        task.dueDate = model.dueDate
        task.setIsAllDay(model.isAllDay)
        task.repeatFlag = model.repeatFlag
        task.repeatFrom = model.repeatFrom
        if (!model.isFloating && !model.isAllDay && model.startDate != null) {
            task.timeZone = TimeZone.getDefault().id
        }
    }

    /**
     * Puts the start, due and all-day flag of the set model into the model. True when any of
     * them differs from what the model had.
     */
    @JvmStatic
    fun isDueDateChanged(model: DueDataModifyModel, setModel: DueDataSetModel): Boolean {
        val changed = !isSameInstant(model.startDate, setModel.startDate)
                || !isSameInstant(model.dueDate, setModel.dueDate)
                || model.isAllDay != setModel.isAllDay
        model.startDate = setModel.startDate
        model.dueDate = setModel.dueDate
        model.isAllDay = setModel.isAllDay
        model.isFloating = setModel.floating
        return changed
    }

    /**
     * Moves the model to the day of date, keeping its time of day and span; a model with no start
     * takes the date as an all-day start. True when the day changed.
     */
    @JvmStatic
    fun isDueDateChanged(model: DueDataModifyModel, date: Date): Boolean {
        val start = model.startDate
        if (start == null) {
            model.startDate = DateUtils.startOfDay(date)
            model.isAllDay = true
            return true
        }
        val days = DateUtils.getDaysBetween(start, date)
        if (days == 0) {
            return false
        }
        model.startDate = DateUtils.addDays(start, days)
        model.dueDate = model.dueDate?.let { DateUtils.addDays(it, days) }
        return true
    }

    /**
     * The drag ended: the number of tasks it changed is reported, then the count starts again.
     */
    @JvmStatic
    fun finishDrag() {
        if (dragEditedCount > 0) {
            AnalyticsHelper.getAnalyticsDispatcher().logDueDateData("drag_edit", dragEditedCount.toString())
        }
        dragEditedCount = 0
    }

    /**
     * Drops the count without reporting it.
     */
    @JvmStatic
    fun clear() {
        dragEditedCount = 0
    }

    private fun isSameInstant(lhs: Date?, rhs: Date?): Boolean {
        if (lhs == null || rhs == null) {
            return lhs == rhs
        }
        return lhs.time == rhs.time
    }
}
