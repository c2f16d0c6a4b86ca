package com.selsatix.task.data.taskchange

import com.selsatix.task.data.DueData
import com.selsatix.task.data.Task2
import com.selsatix.task.data.TaskReminderItem
import com.selsatix.task.model.RecurringTask
import java.util.ArrayList
import java.util.Date

/**
 * The date settings of one or more tasks as the date dialogs edit them: start and due dates,
 * all day, floating time zone, repeat rule (repeatFlag) and where the repeat counts from
 * (repeatFrom), and the reminders. getDueData and setDueData read and write the three dates as
 * one DueData.
 */
class DueDataSetModel {

    @JvmField
    var startDate: Date? = null

    @JvmField
    var dueDate: Date? = null

    @JvmField
    var isAllDay: Boolean = false

    /** The dates keep their clock time in every time zone. */
    @JvmField
    var floating: Boolean = false

    @JvmField
    var repeatFlag: String? = null

    @JvmField
    var repeatFrom: String? = null

    /** The tasks may repeat at all. */
    @JvmField
    var canRepeat: Boolean = true

    /** The user cleared the dates. */
    @JvmField
    var dateCleared: Boolean = false

    @JvmField
    val reminders: MutableList<TaskReminderItem> = ArrayList()

    fun getDueData(): DueData {
        val dueData = DueData()
        dueData.startDate = startDate
        dueData.dueDate = dueDate
        dueData.allDay = isAllDay
        return dueData
    }

    /** A null DueData clears both dates. */
    fun setDueData(dueData: DueData?) {
        startDate = dueData?.startDate
        dueDate = dueData?.dueDate
        isAllDay = dueData?.allDay ?: false
    }

    /** Replaces the reminders with a copy of the given ones. */
    fun setReminders(reminders: List<TaskReminderItem>?) {
        val copy = if (reminders == null) ArrayList() else ArrayList(reminders)
        this.reminders.clear()
        this.reminders.addAll(copy)
    }

    fun setRepeatFrom(repeatFrom: String?) {
        this.repeatFrom = repeatFrom
    }

    /** A copy whose reminder list is its own. */
    fun copy(): DueDataSetModel {
        val model = DueDataSetModel()
        model.startDate = startDate
        model.dueDate = dueDate
        model.isAllDay = isAllDay
        model.floating = floating
        model.repeatFlag = repeatFlag
        model.repeatFrom = repeatFrom
        model.canRepeat = canRepeat
        model.dateCleared = dateCleared
        model.reminders.addAll(reminders)
        return model
    }

    companion object ReminderStateBuilder {

        /** One date with no repeat and no reminders. */
        @JvmStatic
        fun build(date: Date?, allDay: Boolean): DueDataSetModel {
            val model = DueDataSetModel()
            model.startDate = date
            model.isAllDay = allDay
            return model
        }

        /** The task's dates (an occurrence's own), repeat and valid reminders. */
        @JvmStatic
        fun fromTask(task: Task2): DueDataSetModel {
            val model = DueDataSetModel()
            model.startDate = task.startDate
            model.dueDate = task.dueDate
            if (task is RecurringTask && task.recurringStartDate != null) {
                model.startDate = task.recurringStartDate
                model.dueDate = task.recurringDueDate
            }
            model.isAllDay = task.isAllDay
            model.repeatFlag = task.repeatFlag
            model.repeatFrom = task.repeatFrom
            model.setReminders(task.validReminders)
            return model
        }
    }
}
